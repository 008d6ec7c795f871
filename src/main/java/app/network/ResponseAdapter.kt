/*
 * Wraps one target object fixed at construction and serves several unrelated roles with it: a
 * WebView provider factory delegate, a forum search-result parser, a performance-snapshot JSON
 * builder, a token-refresh failure listener and a nested float lookup. Each method casts target to
 * the type its role needs. A method only works on an instance built with a matching object, and a
 * mismatched cast throws ClassCastException. No other state is shared between the roles.
 */
package app.network

import ads.AppUtils
import android.os.Build
import android.support.v4.media.a_2
import android.webkit.WebView
import app.util.FormatUtils
import app.util.ResponseMap
import app.util.StringUtils
import boundary.ProxyUtils
import com.google.android.gms.common.util.DefaultClock
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.FirebaseNetworkException
import com.syledor.tapatalkpro.MelvodexApp
import com.melvodex.base.cache.dao.entity.SubscribeTopic
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.network.engine.ResponseParser
import com.melvodex.postlib.model.Topic
import kotlin.jvm.internal.r_2
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.json.JSONArray
import org.json.JSONObject
import perf.PerfGlobals
import perfmodel.DeviceInfo
import perfmodel.Metric
import perfmodel.PerfSnapshotSerializer
import perfmodel.SDKInfo
import search.ParsedResult
import tokenrefresh.TokenRefreshOwner
import tokenrefresh.TokenRefresher
import webkit.ResponseCallback
import java.util.UUID

class ResponseAdapter : ResponseCallback, ResponseParser, OnFailureListener {
    /**
     * Set once by a constructor and never reassigned; every method below casts it, so the
     * constructor argument decides which methods can be called.
     */
    val target: Any?

    constructor(statsManager: PerfSnapshotSerializer?) {
        target = statsManager
    }

    /**
     * This instance starts with an empty map, so getFloatValue returns NaN for every lookup unless
     * entries are put into it elsewhere.
     */
    constructor() {
        target = HashMap<Any?, Any?>()
    }

    constructor(chromium: Any?) {
        target = chromium
    }

    override fun getSupportedFeatures(): Array<String> =
        (target as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()

    /**
     * Returns null for anything that is not a HashMap. Otherwise it copies the scalar fields
     * through ResponseMap, keeps valid prefixes and builds display-ready topics. Target must be a
     * ForumStatus whenever the map holds a topics array.
     */
    override fun parseSearchResult(root: Any?): ParsedResult? {
        if (root !is HashMap<*, *>) return null
        val map = root
        val result = ParsedResult()
        val rmp = ResponseMap(map)
        rmp.getBoolean("result")
        rmp.getInt("result_reason")
        result.resultText = rmp.getString("result_text")
        result.totalTopicNum = rmp.getInt("total_topic_num")
        result.searchID = rmp.getString("search_id")
        result.canPost = rmp.getBoolean("can_post")
        result.canUpload = rmp.getBoolean("can_upload")
        result.canCreatePoll = rmp.getBoolean("can_create_poll")
        result.isRequirePrefix = rmp.getBoolean("require_prefix")

        // A prefix entry is kept only if it is a map whose prefix_id is present and non-empty, so
        // {"prefix_id": ""} is dropped.
        if (rmp.containsKey("prefixes")) {
            val prefixes = rmp.getArray("prefixes") as Array<Any?>?
            if (prefixes != null && prefixes.isNotEmpty()) {
                for (obj in prefixes) {
                    if (obj !is HashMap<*, *>) continue
                    val hm = obj
                    val pf_rmp = ResponseMap(hm)
                    if (pf_rmp.containsKey("prefix_id") &&
                        !StringUtils.isEmpty(
                            pf_rmp.optString("prefix_id", "")
                        )
                    ) result.prefixes.add(hm as HashMap<String, Any>)
                }
            }
        }
        // Read from the raw map rather than through ResponseMap; if the key is absent,
        // result.topics keeps its default value.
        val topics = map["topics"] as Array<Any?>?
        if (topics != null) {
            val topicArray = ArrayList<Topic>()
            for (j in topics.indices) {
                val topic = r_2.v(topics[j] as HashMap<*, *>?, MelvodexApp.instance.applicationContext)
                // Entries that convert to null are skipped, so topicArray can be shorter than the
                // input array.
                if (topic != null) {
                    // The subscription flag is only ever raised, never cleared. A local record
                    // overrides a false server flag unless that record is marked unsubscribed.
                    if (!topic.isSubscribe) {
                        val localSubscribe: SubscribeTopic? =
                            (target as ForumStatus).melvodexForum.getLocalSubscribeTopic(topic.id)
                        if (localSubscribe != null && !localSubscribe.isUnsubscribed) topic.isSubscribe =
                            true
                    }
                    topic.displayUsername = ParsedResult.buildDisplayUsername(topic)
                    topic.displayReplyNumber = FormatUtils.formatCount(topic.replyCount)
                    topic.displayViewNumber = FormatUtils.formatCount(topic.viewCount)
                    topic.melvodexForumId = (target as ForumStatus).forumId
                    // Relies on the smart cast of target to ForumStatus from the preceding line.
                    topic.forumVersion = target.version
                    // Cards of one forum's list carry no forum header (types 105 to 108, the
                    // header types being 101 to 104): a photo card when the topic has an image.
                    topic.cardType = if (StringUtils.isEmpty(topic.topicImgUrl)) 107 else 105
                    topicArray.add(topic)
                }
            }
            result.topics = topicArray
        }
        return result
    }

    override fun createWebView(webview: WebView?): WebViewProviderBoundaryInterface? {
        val forChromiumWebView = (target as WebViewProviderFactoryBoundaryInterface).createWebView(webview)
        return ProxyUtils.wrap(
            WebViewProviderBoundaryInterface::class.java,
            forChromiumWebView
        )
    }

    /**
     * Builds a fresh object on every read, with a new timestamp and random UUID, so two reads
     * never produce identical payloads.
     */
    val payload: JSONObject
        get() {
            val root = a_2.p("v", 1)
            val ps = JSONObject()
            ps.put("t", System.currentTimeMillis())
            ps.put("id", UUID.randomUUID().toString())

            // Adiciona informações detalhadas apenas se a coleta estiver habilitada
            if ((target as PerfSnapshotSerializer).metric.isEnabled()) {
                val info: DeviceInfo = PerfGlobals.deviceInfo
                val di = JSONObject()
                di.put("os", info.os)
                di.put("dp", info.dp)
                // The API level is sent as a string, for example "33".
                di.put("ov", Build.VERSION.SDK_INT.toString())
                di.put("dm", Build.MANUFACTURER)
                di.put("md", Build.MODEL)
                if (info.pcv != null) {
                    di.put("pcv", info.pcv)
                }
                if (info.pc != null) {
                    di.put("pc", info.pc)
                }
                if (info.ds != null) {
                    di.put("ds", info.ds)
                }
                if (info.dt != null) {
                    di.put("dt", info.dt)
                }
                if (info.ct != null) {
                    di.put("ct", info.ct)
                }
                ps.put("di", di)
                val sinfo: SDKInfo = PerfGlobals.sdkInfo
                val s = JSONObject()
                if (sinfo.sdkVersion != null) s.put("cv", sinfo.sdkVersion)
                if (PerfGlobals.appVersion != null) s.put("av", PerfGlobals.appVersion)
                ps.put("s", s)
            }

            // Adiciona as métricas
            val ms = JSONArray()
            // The metric is written whether or not collection is enabled; "m" always holds exactly
            // one object mapping the metric key to its value.
            val metric: Metric = target.metric
            val m = JSONObject()
            m.put(metric.key(), metric.value())
            ms.put(m)
            ps.put("m", ms)
            root.put("aps", ps)
            return root
        }

    override fun getStatics(): StaticsBoundaryInterface? =
        ProxyUtils.wrap(
            StaticsBoundaryInterface::class.java,
            (target as WebViewProviderFactoryBoundaryInterface).statics
        )

    override fun onFailure(e: Exception) {
        // Only network failures reschedule; any other exception is ignored.
        if (e is FirebaseNetworkException) {
            TokenRefresher.logger.v("Failure to refresh token; scheduling refresh after failure")
            val refresher: TokenRefresher = (target as TokenRefreshOwner).refresher as TokenRefresher
            refresher.backoffSeconds =
                when (refresher.backoffSeconds.toInt()) {
                    30 -> 2 * refresher.backoffSeconds
                    60 -> 2 * refresher.backoffSeconds
                    120 -> 2 * refresher.backoffSeconds
                    240 -> 2 * refresher.backoffSeconds
                    480 -> 2 * refresher.backoffSeconds
                    960 -> 960L
                    else -> 30L
                }
            val nowMillis = DefaultClock.getInstance().currentTimeMillis()
            // Converts seconds to milliseconds, so a 60 s backoff schedules the next refresh at
            // now + 60000 ms.
            refresher.nextRefreshTime = nowMillis + refresher.backoffSeconds * 1000
            TokenRefresher.logger.v(
                AppUtils.appendLong(
                    "Scheduling refresh for ",
                    refresher.nextRefreshTime
                )
            )
            // The delay matches the one used for nextRefreshTime, so the stored time and the
            // posted runnable agree.
            refresher.handler.postDelayed(
                refresher.refreshRunnable,
                refresher.backoffSeconds * 1000
            )
        }
    }

    /**
     * Does a two-level lookup, metricName to a map of key to FloatArray, and returns the first
     * element. NaN comes back when either level is missing or null, or when the array is empty.
     * For example, {"m": {"k": [2.5, 7]}} with metricName "m" and key "k" gives 2.5.
     */
    fun getFloatValue(key: String?, metricName: Any?): Float {
        val metrics = target as java.util.HashMap<Any?, Any?>
        if (!metrics.containsKey(metricName)) return Float.NaN
        val configMap: java.util.HashMap<String?, FloatArray?>? =
            metrics.get(metricName) as java.util.HashMap<String?, FloatArray?>?
        if (configMap == null || !configMap.containsKey(key)) return Float.NaN
        val values = configMap.get(key)
        if (values == null) return Float.NaN
        return if (values.size > 0) {
            values[0]
        } else {
            Float.NaN
        }
    }
}
