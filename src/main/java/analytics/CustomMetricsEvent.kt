/*
 * Builds a JSON analytics record for one custom event. Callers set the public fields and then call
 * build, which wraps name, label and params in an EventSnapshot and serializes it through
 * PerfSnapshotSerializer and ResponseAdapter. buildPayload nests that result under "Data" together
 * with source, time, name and category. build returns null when eventName is unset, or when a
 * RuntimeException is thrown; in the second case it logs the exception as fatal first.
 */
package analytics

import app.network.ResponseAdapter
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import logging.Logger
import metrics.EventSnapshot
import metrics.EventSnapshotBuilder
import metrics.PerfSnapshotSerializer
import org.json.JSONObject

class CustomMetricsEvent {
    var eventName: String? = null
    var eventCategory = "custom"
    var eventLabel: String? = null
    var eventParams: JSONObject? = null

    fun build(): JSONObject? {
        try {
            val name = eventName
            // Without a name no snapshot is made and the method falls through to return null.
            if (name != null) {
                val category = eventCategory
                val snapshot = EventSnapshotBuilder(
                    EventSnapshot(
                        name,
                        eventLabel, eventParams
                    )
                )
                return buildPayload(snapshot, name, category)
            }
        } catch (e: RuntimeException) {
            Logger.logEvent(
                APSEventSeverity.FATAL,
                APSEventType.EXCEPTION,
                "Error builing the custom metrics object from builder",
                e
            )
        }
        return null
    }

    private fun buildPayload(
        snapshot: EventSnapshotBuilder,
        eventName: String,
        eventCategory: String
    ): JSONObject? {
        val ksmPayload = ResponseAdapter(PerfSnapshotSerializer(snapshot)).buildPayload()
        val data = JSONObject()
        val moduleData = JSONObject()
        moduleData.put("eventSource", "aps_android_sdk")
        // eventTime and PartitionKey each read the clock separately, so the two values can differ
        // by a few milliseconds.
        moduleData.put("eventTime", System.currentTimeMillis())
        moduleData.put("eventName", eventName)
        moduleData.put("eventCategory", eventCategory)
        moduleData.put("eventProperties", ksmPayload)
        data.put("Data", moduleData)
        data.put("PartitionKey", System.currentTimeMillis())
        return data
    }
}
