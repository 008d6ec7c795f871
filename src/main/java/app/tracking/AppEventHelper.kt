/*
 * Keeps two untyped fields, primary and secondary, whose contents are set by whichever constructor
 * built the instance. The methods then cast them back to the types they need. The marker
 * constructor serves createMarkerFile. The mode constructor serves clearBuffer. The mode 5
 * constructor serves getParam, hasParam, url and fillDeepLinkTarget, and fillDeepLinkTarget turns
 * a link's host, path and query parameters into fields of a DeepLinkTarget. The context
 * constructor serves the two billing log methods. Each method therefore needs an instance built by
 * its matching constructor. The companion adds a lazily created shared instance and a loader for a
 * bundled script resource.
 */
package app.tracking

import android.content.Context
import android.util.Log
import app.crash.CrashFileStore
import app.db.SqlStatementBinder
import app.links.DeepLinkTarget
import app.parsing.ObjectFactory
import app.util.StringUtils
import com.android.billingclient.api.d0_2
import com.android.billingclient.api.f0_2
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzga
import com.google.android.gms.internal.play_billing.zzge
import com.google.android.gms.internal.play_billing.zzgu
import com.google.android.gms.internal.play_billing.zzhd
import com.google.android.gms.internal.play_billing.zzhe
import com.syledor.tapatalkpro.link.LinkHandler2
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.URI
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.r_2

// Holds two values whose meaning depends on the constructor that was used.
class AppEventHelper : TrackingListener, d0_2, LinkHandler2 {
    /**
     * Depending on the constructor, holds a CrashFileStore, a StringBuffer, a map of parsed query
     * parameters, null, or an f0_2 built from a Context; bindArguments reads it as an array of
     * arguments.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Depending on the constructor, holds a marker file name, a SimpleDateFormat, a URL string, or
     * the zzgu transport context.
     */
    @JvmField
    var primary: Any? = null

    constructor(marker: String?, crashFileStore: CrashFileStore?) {
        primary = marker
        secondary = crashFileStore
    }

    // Every mode but 3 sets up a buffer and a date format.
    constructor(mode: Int) {
        // Mode 3 leaves both fields null; getInstance builds its shared instance this way.
        if (mode != 3) {
            secondary = StringBuffer()
            primary = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZZZ", Locale.getDefault())
        }
    }

    // Mode 5 also keeps the parameters parsed from the value.
    constructor(value: String?, mode: Int) {
        // For any mode other than 5, secondary stays null, so only mode 5 instances can serve
        // getParam, hasParam or fillDeepLinkTarget.
        if (mode != 5) {
            primary = value
            secondary = null
        } else {
            primary = value
            secondary = ObjectFactory.parseQueryParams(value)
        }
    }

    /**
     * Returns "" for a missing key but null for a key that is present with a null value.
     */
    fun getParam(key: String): String? {
        val params = secondary as HashMap<*, *>
        return if (params.containsKey(key)) {
            params[key] as String?
        } else ""
    }

    /**
     * True only when the key is present and its value is non-null and non-empty, so "channel="
     * counts as absent and falls back to "banner" below.
     */
    fun hasParam(key: String): Boolean {
        val params = secondary as HashMap<*, *>
        return params.containsKey(key) && params[key] != null && (params[key] as String).isNotEmpty()
    }

    override val url: String?
        get() = primary as String?

    override fun fillDeepLinkTarget(target: DeepLinkTarget) {
        val location = getParam("location")
        val page = getParam("page")
        val perPage = getParam("perpage")
        val channel = getParam("channel")
        val subTab = getParam("subtab")
        val ttid = getParam("ttid")
        getParam("room_id")
        val view = getParam("view")
        val pmType = getParam("type")
        val url = primary as String?
        val host: String = URI.create(url).getHost() + URI.create(url).getPath()
        var index: Int
        var hostPath = host
        if (hostPath.contains(".php") || hostPath.contains(".html")) {
            index = hostPath.lastIndexOf("/")
            if (index > 0) {
                hostPath = hostPath.substring(0, index)
            }
        }

        // A ucp.php link uses only its pm parameter and never opens in the app; the other
        // parameters read above are ignored.
        if (url!!.contains("ucp.php")) {
            if ((secondary as HashMap<*, *>)["pm"] != null) {
                target.pmId = (secondary as HashMap<*, *>)["pm"] as String
                target.type = 260
            }
            target.openInApp = false
            target.url = url
            target.hostPath = hostPath
        } else {
            target.hostPath = hostPath
            // A result of 0 or less from r_2.s0 becomes page 1. For perPage, results up to 10
            // become 10, so 5 becomes 10 and 25 stays 25.
            target.page = if (r_2.s0(page) <= 0) 1 else r_2.s0(page)
            target.perPage = if (r_2.s0(perPage) > 10) r_2.s0(perPage) else 10
            target.channel = if (!hasParam("channel")) "banner" else channel
            if (hasParam("target_url")) {
                target.url = getParam("target_url")
            } else {
                target.url = url
            }
            // The checks run in the order cid, blog_id, pm, pid, tid, fid, uid, and only the first
            // one present sets the type. A link with both pid and tid gets type 259, and topicId
            // is still filled in.
            if (hasParam("cid")) {
                target.conversationId = getParam("cid")
                target.type = 261
            } else if (hasParam("blog_id")) {
                target.blogId = getParam("blog_id")
                target.type = 262
            } else if (hasParam("pm")) {
                // With type "conv", the pm value is treated as a conversation id, the same as cid.
                // Any other type value, including a missing one, gives a private message id with
                // type 260.
                if ("pm" == pmType) {
                    target.pmId = getParam("pm")
                    target.type = 260
                } else if ("conv" == pmType) {
                    target.conversationId = getParam("pm")
                    target.type = 261
                } else {
                    target.pmId = getParam("pm")
                    target.type = 260
                }
            } else if (hasParam("pid")) {
                target.postId = getParam("pid")
                target.type = 259
                if (hasParam("tid")) {
                    target.topicId = getParam("tid")
                }
                if (hasParam("fid")) {
                    target.forumId = getParam("fid")
                }
            } else if (hasParam("tid")) {
                target.topicId = getParam("tid")
                target.type = 258
                if (hasParam("fid")) {
                    target.forumId = getParam("fid")
                }
                // view cannot be null here because hasParam passed. The match ignores case and
                // looks for a substring, so "UnreadFirst" also sets unreadOnly.
                if (hasParam("view") && view!!.lowercase(Locale.getDefault()).contains("unread")) {
                    target.unreadOnly = true
                }
            } else if (hasParam("fid")) {
                target.forumId = getParam("fid")
                target.type = 257
            } else if (hasParam("uid")) {
                target.userId = getParam("uid")
                target.type = 263
            }

            // Links to this one host never open in the app. For any other host, a location
            // parameter alone keeps the link out of the app.
            if ("www.forum-app.example" == URI.create(url).host) {
                target.openInApp = false
            } else {
                target.openInApp = !hasParam("location")
            }
            // Links without a host are routed by their location parameter.
            if (target.type == 0 && StringUtils.isEmpty(URI.create(url).host)) {
                target.hostPath = ""
                if (hasParam("location")) {
                    if ("feed" == location) {
                        target.type = 1
                    } else if ("auprofile" == location) {
                        // An auprofile link with a ttid gets type 16 and carries the ttid. Without
                        // a ttid it gets type 6.
                        if (!StringUtils.isEmpty(ttid)) {
                            target.ttid = ttid
                            target.type = 16
                        } else {
                            target.type = 6
                        }
                    } else if ("notification" == location) {
                        if ("sub" == subTab) {
                            target.type = 3
                        } else if ("msg" == subTab) {
                            target.type = 2
                        } else {
                            target.type = 4
                        }
                    } else if ("home" == location) {
                        target.type = 7
                    } else if ("follow" == location) {
                        target.type = 8
                    } else if ("inbox" == location) {
                        target.type = 2
                    } else {
                        // An unrecognised location value gets the same type as "home".
                        target.type = 7
                    }
                }
            }
        }
    }

    /**
     * Binds the elements to 1-based positions in array order. Booleans become 1 or 0, Float widens
     * to double, and Int, Short and Byte widen to long. For example, arrayOf("a", null, true)
     * binds a string at 1, null at 2 and long 1 at 3. A null array binds nothing, and an
     * unsupported element throws with its index.
     */
    override fun bindArguments(binder: SqlStatementBinder) {
        val args = secondary as Array<Any?>?
        if (args == null) {
            return
        }

        var index = 1
        for (arg in args) {
            when (arg) {
                null -> {
                    binder.bindNull(index)
                }

                is ByteArray -> {
                    binder.bindBlob(index, arg)
                }

                is Float -> {
                    binder.bindDouble(index, arg.toDouble())
                }

                is Double -> {
                    binder.bindDouble(index, arg)
                }

                is Long -> {
                    binder.bindLong(index, arg)
                }

                is Int -> {
                    binder.bindLong(index, arg.toLong())
                }

                is Short -> {
                    binder.bindLong(index, arg.toLong())
                }

                is Byte -> {
                    binder.bindLong(index, arg.toLong())
                }

                is String -> {
                    binder.bindString(index, arg)
                }

                is Boolean -> {
                    binder.bindLong(index, (if (arg) 1 else 0).toLong())
                }

                else -> throw IllegalArgumentException(
                    "Cannot bind " + arg + " at index " + index + " "
                            + "Supported types: null, byte[], float, double, long, int, short, byte," +
                            " string"
                )
            }
            // The index advances for null elements too, so every later argument keeps its array
            // position.
            index++
        }
    }

    /**
     * Resetting the length empties the buffer but keeps its allocated capacity.
     */
    fun clearBuffer() {
        if ((secondary as StringBuffer).length > 0) (secondary as StringBuffer).setLength(0)
    }

    /**
     * If the file already exists, createNewFile just returns false and nothing is logged. Only an
     * IOException gets logged, with the marker name.
     */
    fun createMarkerFile() {
        try {
            val crashFileStore = secondary as CrashFileStore
            val marker = primary as String
            File(crashFileStore.filesDirectory, marker).createNewFile()
        } catch (e: IOException) {
            Log.e(LOG_TAG, "Error creating marker: " + (primary as String?), e)
        }
    }

    /**
     * The transport context stored here is attached to every record that the log methods build.
     */
    constructor(context: Context, transportContext: zzgu) {
        secondary = f0_2(context)
        primary = transportContext
    }

    /**
     * A null event is skipped. Otherwise a record is built with zzhe.zzy(), given the transport
     * context and the event, and passed to the stored f0_2. Any Throwable is caught and reported,
     * so logging never throws to the caller.
     */
    fun logBillingEvent(event: zzga?) {
        if (event == null) {
            return
        }
        try {
            val extension: zzhd = zzhe.zzy()
            extension.zzn(primary as zzgu)
            extension.zzl(event)
            (secondary as f0_2).a(extension.zzf() as zzhe)
        } catch (t: Throwable) {
            zzb.zzl("BillingLogger", "Unable to log.", t)
        }
    }

    /**
     * Works like logBillingEvent, but attaches a zzge code through zzm instead of an event.
     */
    fun logBillingCode(code: zzge?) {
        if (code == null) {
            return
        }
        try {
            val extension: zzhd = zzhe.zzy()
            extension.zzn(primary as zzgu)
            extension.zzm(code)
            (secondary as f0_2).a(extension.zzf() as zzhe)
        } catch (t: Throwable) {
            zzb.zzl("BillingLogger", "Unable to log.", t)
        }
    }

    companion object {
        const val LOG_TAG = "FirebaseCrashlytics"

        @JvmField
        var instance: AppEventHelper? = null

        @JvmStatic
        fun getInstance(): AppEventHelper? {
            // The shared instance is built with mode 3, so both of its fields start as null.
            if (instance == null) instance = AppEventHelper(3)
            return instance
        }

        @JvmStatic
        fun loadOmSdkScript(): String {
            val inputStream = AppEventHelper::class.java.getResourceAsStream("/scripts/omsdk-v1.js")
            val fileReader = BufferedReader(
                InputStreamReader(
                    inputStream,
                    Charset.forName("UTF-8")
                )
            )
            val stringBuilder = StringBuilder()
            var line: String? = null
            try {
                // readLine drops line terminators, so the lines are joined with no separators;
                // "a\nb" becomes "ab".
                while ((fileReader.readLine().also { line = it }) != null) {
                    stringBuilder.append(line)
                }
            } catch (ex: IOException) {
                // Any read error yields an empty string. The finally block still closes the reader
                // before this return takes effect.
                return ""
            } finally {
                try {
                    fileReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return stringBuilder.toString()
        }
    }
}
