/*
 * Downloads one attachment URL to a local file as an Rx source that Observable.create drives with
 * an emitter. It fills a header map with Referer, an optional Cookie and a chosen User-Agent, then
 * executes the GET synchronously and streams the body to localPath. Progress percentages go out
 * through onNext, and the run ends with onCompleted or onError. The file is kept only if at least
 * one byte arrived.
 */
package app.attachment

import app.util.ErrorLogger
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.UserAgentUtils
import app.forum.AppUtils
import config.AppConfig
import com.melvodex.base.forum.ForumStatus
import font.FontUtils
import com.zhy.http.okhttp.request.GetRequest
import com.zhy.http.okhttp.request.OkHttpRequest
import kotlin.jvm.internal.p_2
import rx.Emitter
import rx.functions.Action1
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.HashMap

class AttachmentDownloader(
    val fileUrl: String,
    val forumStatus: ForumStatus,
    val contextHolder: AppContextHolder,
    val localPath: String,
    val totalSize: Long
) : Action1<Emitter<Any?>> {
    override fun call(unused: Emitter<Any?>) {
        val observer = unused
        val url = fileUrl
        val status = forumStatus
        val holder = contextHolder
        val path = localPath
        val expectedSize = totalSize

        val headerMap = HashMap<String, String>()
        val getRequest: OkHttpRequest =
            GetRequest(url, "Download attach by custom downloader $url", HashMap(), headerMap)

        val basePath = AppUtils.getHostWithoutWww(status.getUrl())
        // The forum cookie is added only when the download host equals the forum's host, compared
        // case-insensitively on what AppUtils.getHostWithoutWww returns, so attachments on other
        // hosts get no cookie.
        if (basePath.equals(AppUtils.getHostWithoutWww(url), true)) {
            val cookie = status.getCookie()
            headerMap["Cookie"] = cookie
        }

        // Every request carries a Referer set to the scheme and host of the forum URL.
        headerMap["Referer"] = AppUtils.getHostWithScheme(status.getUrl())!!

        // Set Agent
        val appContext = holder.appContext
        val versionName = ThemeUtils.getAppVersion(appContext)
        // User-Agent precedence: any agent option other than "0" forces the fixed mobile string.
        // Otherwise, when AppConfig.instance.isByo is set, status.isAgent() picks one of two
        // strings. Failing both, the forum's own agent wins when non-empty, and after that
        // UserAgentUtils or a desktop string is chosen by isAgent().
        if (!FontUtils.getAgentOption(appContext).equals("0")) {
            headerMap["User-Agent"] = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36 Melvodex/$versionName"
        } else if (AppConfig.instance.isByo) {
            if (status.isAgent()) {
                headerMap["User-Agent"] = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16 BYO-4/$versionName"
            } else {
                headerMap["User-Agent"] = "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 BYO-4/$versionName"
            }
        } else {
            val melvodexForum = status.melvodexForum
            if (melvodexForum != null && !StringUtils.isEmpty(melvodexForum.getUserAgent())) {
                headerMap["User-Agent"] = melvodexForum.getUserAgent()
            } else {
                if (status.isAgent()) {
                    headerMap["User-Agent"] = UserAgentUtils.getUserAgent(appContext)
                } else {
                    headerMap["User-Agent"] = "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 Melvodex/$versionName"
                }

                // The fromapp header is added only on this path, where the forum has no agent of
                // its own, and only when p_2.h returns true.
                if (p_2.h(appContext)) {
                    headerMap["fromapp"] = "melvodex"
                }
            }
        }

        var responseInputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            // execute() blocks until the response arrives, which is why the presenter subscribes
            // this action on Schedulers.io().
            val response = getRequest.build().execute()
            val responseBody = response.body()
            // A missing body or a non-2xx status ends the stream with "Network error". The body is
            // closed here because the finally block only closes the byte stream, which is still
            // null at this point.
            if (responseBody == null || !response.isSuccessful) {
                responseBody?.close()
                observer.onError(RuntimeException("Network error"))
                return
            }

            responseInputStream = responseBody.byteStream()
            val desFile = File(path)
            // An existing file is reused, and FileOutputStream below truncates it before writing.
            val fileCreated = desFile.exists() || desFile.createNewFile()
            if (!fileCreated) {
                observer.onError(RuntimeException("Unknown error"))
                return
            }

            fileOutputStream = FileOutputStream(desFile)

            // OkHttp reports -1 for an unknown length, so the larger of that and the attachment's
            // declared size becomes the divisor; for example, -1 and 2000 give 2000.
            val realSize = Math.max(responseBody.contentLength(), expectedSize)

            val buffer = ByteArray(1024)
            var byteRead: Int
            var totalRead: Long = 0
            var splitProgress = 0
            while ((responseInputStream.read(buffer)).also { byteRead = it } != -1) {
                fileOutputStream.write(buffer, 0, byteRead)
                totalRead += byteRead
                val progress = (100 * totalRead / realSize).toInt()
                // Progress is emitted only after it rises more than 5 points above the last
                // emitted value. With realSize 10000, reading 600 bytes gives 6 and emits, and the
                // next emit needs 12.
                if (progress - splitProgress > 5) {
                    observer.onNext(progress)
                    splitProgress = progress
                }
            }

            try {
                // Waits 200 ms before the terminal event, and an interruption is only logged.
                Thread.sleep(200)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }

            // A body that produced no bytes counts as failure, and the empty file is deleted.
            if (totalRead > 0) {
                observer.onCompleted()
            } else {
                desFile.delete()
                observer.onError(RuntimeException("Network error"))
            }
        } catch (e: Exception) {
            // Any exception from the request, file creation or copying becomes onError.
            observer.onError(e)
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                responseInputStream?.close()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            try {
                fileOutputStream?.close()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }
}
