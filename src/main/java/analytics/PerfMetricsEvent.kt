/*
 * Builds a "funnel" analytics record from the public PerfStatsCollector: the serialized stats
 * become eventProperties, and the first stat that is set names the event. Any RuntimeException
 * thrown while building is logged as fatal, and null is returned.
 */
package analytics

import app.network.ResponseAdapter
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import logging.Logger
import metrics.PerfSnapshotSerializer
import metrics.PerfStatsCollector
import org.json.JSONObject

class PerfMetricsEvent {
    val perfStats = PerfStatsCollector(0)
    /**
     * A null source leaves the collector's current source unchanged.
     */
    fun setSource(source: String?) {
        source?.let { perfStats.source = source }
    }

    fun build(): JSONObject? {
        try {
            val eventProperties = ResponseAdapter(PerfSnapshotSerializer(perfStats)).buildPayload()

            // Checks run in this fixed order, so the first non-null stat wins. For example, with
            // both aeStat and beStat set the name is "ae". With none set, the else branch applies.
            val eventName = when {
                perfStats.feStat != null -> "fe"
                perfStats.aeStat != null -> "ae"
                perfStats.ceStat != null -> "ce"
                perfStats.beStat != null -> "be"
                perfStats.ieStat != null -> "ie"
                perfStats.vceStat != null -> "vce"
                else -> ""
            }

            val data = JSONObject()
            val moduleData = JSONObject()

            moduleData.put("eventSource", "aps_android_sdk")
            moduleData.put("eventTime", System.currentTimeMillis())
            moduleData.put("eventName", eventName)
            moduleData.put("eventCategory", "funnel")
            moduleData.put("eventProperties", eventProperties)

            data.put("Data", moduleData)
            data.put("PartitionKey", System.currentTimeMillis())
            return data
        } catch (e: RuntimeException) {
            Logger.logEvent(
                APSEventSeverity.FATAL,
                APSEventType.EXCEPTION,
                "Error building the perf metrics object from builder",
                e
            )
        }
        return null
    }
}
