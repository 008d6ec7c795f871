/*
 * Adapts many listener, callback and functional interfaces onto one object that holds only a
 * target and an integer kind, both fixed at construction. Methods that several roles share
 * (accept, apply, call, onRefresh, onUsers) switch on kind and cast target to the type that branch
 * expects. Single-role methods cast target directly and forward to it. A caller builds an instance
 * with the right pairing and hands it to the API that invokes the callback. A mismatched kind and
 * target fails at the cast with ClassCastException, and no other state is kept between calls.
 */
package app.callbacks

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.ForumCache
import cards.CardActionAdapter
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.encoders.EncodingException
import com.google.firebase.sessions.r_2
import com.google.firebase.sessions.s_2
import com.mobilefuse.sdk.AdController
import com.mobilefuse.sdk.AdLifecycleEvent
import com.mobilefuse.sdk.AdLifecycleEventListener
import com.mobilefuse.sdk.ExtendedAdType
import com.mobilefuse.sdk.vast.VastAdRenderer
import com.mobilefuse.videoplayer.controller.ExternalFullscreenControlBridge
import com.syledor.tapatalkpro.activity.forum.newtopic.SearchGifActivity
import com.syledor.tapatalkpro.activity.forum.profile.ProfileFeedFragment
import com.syledor.tapatalkpro.activity.forum.profile.presenter.UploadForumAvatarPresenterImp
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity
import com.syledor.tapatalkpro.forum.thread.react.PostReactListContainerActivity
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import com.syledor.tapatalkpro.view.ForumPickHandler
import com.syledor.tapatalkpro.wallet.view.TkWalletBalanceAndHistoryActivity
import com.smaato.sdk.core.appconfigcheck.AppConfigChecker
import com.smaato.sdk.core.network.Request
import com.smaato.sdk.core.util.fi.Predicate
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.ForumStatusAction
import com.melvodex.base.network.action.MelvodexAjaxAction
import com.melvodex.base.network.engine.EngineResponse
import forumdata.ForumDataManager
import forumlist.ForumListFragment
import g5.f_2
import app.links.FollowGroupsPreloader
import app.callbacks.c_2
import home.RefreshableFragment
import i5.j_2
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlin.jvm.internal.p_2
import listeners.OnUsersListener
import listing.ForumListController
import mvp.BaseView
import navigation.ForumOpener
import net.pubnative.lite.sdk.TopicManager
import net.pubnative.lite.sdk.provider.TopicProvider
import net.pubnative.lite.sdk.rewarded.activity.VastRewardedActivity
import net.pubnative.lite.sdk.vpaid.CloseButtonListener
import org.json.JSONArray
import p5.o_2
import people.UserListLoader
import prefs.PreferenceStore
import rx.Emitter
import rx.Observer
import rx.functions.Action1
import rx.functions.Func1
import social.SocialLoader
import upload.FileUploadPresenter
import upload.FileUploadView
import app.util.ErrorLogger
import util.ForumStatusRepository
import util.JsonUtil
import util.StringUtil
import util.ToastUtil
import wallet.WalletHistoryPresenter

// One object stands for several callbacks; kind picks the behaviour where an interface method is shared.
class CallbackDispatcher(
    val target: Any?,
    val kind: Int
) : o_2.a_2<Any?, Any?>,
    t7.a_2.a_3<Any?>,
    Continuation<Any?, Any?>,
    f_2<Any?, Any?>,
    AdLifecycleEventListener,
    ExternalFullscreenControlBridge,
    CardActionAdapter.OnCardActionListener,
    Func1<Any?, Any?>,
    ForumStatusAction.Callback,
    ForumCache.Listener,
    OnUsersListener,
    UserListLoader.Callback,
    MelvodexAjaxAction.ResultCallback,
    Predicate<Any?>,
    Request.Body,
    TopicProvider.Callback,
    CloseButtonListener,
    SwipeRefreshLayout.OnRefreshListener
{
    // Action1.call(T) clashes with Func1.call(T), so the Action1 side is handed out separately.
    fun asAction1(): Action1<Any?> = Action1 { accept(it) }

    // Serves as the Action1 body through asAction1. Kinds 10, 11 and 17 have their own branches,
    // and every other kind falls to the preloader branch, which expects a FollowGroupsPreloader
    // target and an Emitter argument.
    fun accept(obj: Any?) {
        when (kind) {
            11 -> run {
                // Kind 11 is an error path: obj must be a Throwable. It is passed to ErrorLogger
                // before the dialog is touched.
                val presenter = target as UploadForumAvatarPresenterImp
                val e = obj as Throwable
                ErrorLogger.log(e)
                val progressDialog = presenter.progressDialog
                // The progress dialog may never have been shown, so it is dismissed only when
                // present; the toast appears either way.
                if (progressDialog != null) {
                    progressDialog.dismiss()
                }
                ToastUtil.show(e.message)
            }
            10 -> run {
                val activity = target as SearchGifActivity
                // The query may be null. The clear button is hidden when StringUtil.isEmpty
                // reports the query empty and shown otherwise, and the search runs in both cases.
                val query = obj as String?
                if (StringUtil.isEmpty(query)) {
                    activity.clearButton.setVisibility(View.GONE)
                } else {
                    activity.clearButton.setVisibility(View.VISIBLE)
                }
                activity.presenter.search(query, false)
            }
            17 -> run {
                val activity = target as PostReactListContainerActivity
                // Kind 17 ignores obj, shows the network-error string and closes the activity.
                ToastUtil.show(activity.getString(com.melvodex.trinitunercomv3forums.R.string.network_error))
                activity.finish()
            }
            else -> run {
                val loader = target as FollowGroupsPreloader
                @Suppress("UNCHECKED_CAST")
                val observer: Observer<Any?> = obj as Emitter<Any?>
                val context = loader.context
                val forums = ForumDataManager.Holder.INSTANCE.getForums(context)
                val json = PreferenceStore.getInstance(context).getString("global_pm_all_groups_following_list")
                // Any exception while parsing the stored preference text leaves array null, which
                // sends the flow to the else branch below.
                val array: JSONArray? = try {
                    JSONArray(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // Groups are emitted only when the stored array is non-empty per JsonUtil and the
                // r_2.U check on forums is false. Otherwise, for example when the preference has
                // never been written, the observer gets null. In both branches exactly one onNext
                // is followed by onCompleted.
                if (!JsonUtil.isEmpty(array) && !kotlin.jvm.internal.r_2.U(forums)) {
                    val map = FollowGroupsPreloader.groupByForumId(forums)
                    // The parsed groups are filled into the map that groupByForumId built from
                    // forums. Its values collection is what subscribers receive.
                    FollowGroupsPreloader.fillGroups(array!!, map)
                    observer.onNext(map.values)
                    observer.onCompleted()
                } else {
                    observer.onNext(null)
                    observer.onCompleted()
                }
            }
        }
    }

    // Kind 0 posts a request over HTTP, kind 1 runs two SQL statements on the given database, and
    // every other kind encodes an event to bytes.
    override fun apply(obj: Any?): Any? {
        when (kind) {
            0 -> {
                // Sends the gzipped batch and reads the next request delay from the reply.
                val backend = target as c_2
                val request = obj as c_2.a_2
                val url = request.a
                if (Log.isLoggable(m5.a_2.c("CctTransportBackend"), Log.INFO)) {
                    String.format("Making request to: %s", url)
                }
                val connection = request.a.openConnection() as HttpURLConnection
                // The connect timeout is a fixed 30000 ms, while the read timeout comes from the
                // backend's g field.
                connection.setConnectTimeout(30000)
                connection.setReadTimeout(backend.g)
                connection.setDoOutput(true)
                // Redirects are not followed automatically, so a 301, 302 or 307 reaches the check
                // below and its Location is handed back to the caller.
                connection.setInstanceFollowRedirects(false)
                connection.setRequestMethod("POST")
                connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"))
                connection.setRequestProperty("Content-Encoding", "gzip")
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept-Encoding", "gzip")
                // The API key header is added only when request.c is non-null.
                val apiKey = request.c
                if (apiKey != null) {
                    connection.setRequestProperty("X-Goog-Api-Key", apiKey)
                }
                try {
                    // The nested use blocks close the GZIPOutputStream before the response is
                    // read. Closing writes the gzip trailer, and without it the server would get a
                    // truncated body.
                    connection.getOutputStream().use { outputStream ->
                        GZIPOutputStream(outputStream).use { stream ->
                            backend.a.b(BufferedWriter(OutputStreamWriter(stream)), request.b)
                        }
                    }
                } catch (e: ConnectException) {
                    m5.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return c_2.b_2(500, null, 0L)
                } catch (e: UnknownHostException) {
                    m5.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return c_2.b_2(500, null, 0L)
                } catch (e: EncodingException) {
                    m5.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return c_2.b_2(400, null, 0L)
                } catch (e: IOException) {
                    m5.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return c_2.b_2(400, null, 0L)
                }
                val responseCode = connection.getResponseCode()
                if (Log.isLoggable(m5.a_2.c("CctTransportBackend"), Log.INFO)) {
                    String.format("Status Code: %d", responseCode)
                }
                m5.a_2.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
                m5.a_2.a("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
                // A response that is not a redirect and not 200, for example 503, returns
                // c_2.b_2(503, null, 0L) without reading the body.
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    if (responseCode != 200) {
                        return c_2.b_2(responseCode, null, 0L)
                    }
                    connection.getInputStream().use { inputStream ->
                        val stream: InputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                            GZIPInputStream(inputStream)
                        } else {
                            inputStream
                        }
                        stream.use {
                            // The field read by j_2.a from the reply body becomes the third
                            // argument. Returning from inside use still closes both streams.
                            val nextRequestMillis = j_2.a(BufferedReader(InputStreamReader(it))).a
                            return c_2.b_2(responseCode, null, nextRequestMillis)
                        }
                    }
                }
                // For 301, 302 and 307 the Location header is turned into a URL and returned with
                // the status code.
                val location = connection.getHeaderField("Location")
                return c_2.b_2(responseCode, URL(location), 0L)
            }
            1 -> {
                val store = target as o_2
                val database = obj as SQLiteDatabase
                // Kind 1 first empties log_event_dropped, then stores store.c.a() in
                // last_metrics_upload_ms. The value is concatenated into the SQL text, and the
                // branch returns null.
                database.compileStatement("DELETE FROM log_event_dropped").execute()
                database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.c.a())
                    .execute()
                return null
            }
            else -> {
                val event = obj as r_2
                // The event is turned into a string by s_2.b.a and then into bytes with the
                // charset kotlin.text.a_2.b.
                val encoded = s_2.b.a(event)
                val bytes = encoded.toByteArray(kotlin.text.a_2.b)
                return bytes
            }
        }
    }

    // Kind 9 maps a forum to whatever ForumStatusRepository.fetch returns for the fragment's host
    // activity. Every other kind returns a Boolean for whether the upload file exists.
    override fun call(obj: Any?): Any? {
        when (kind) {
            9 -> {
                val fragment = target as ForumListFragment
                val forum = obj as MelvodexForum
                return ForumStatusRepository.Holder.INSTANCE.fetch(fragment.hostActivity, forum)
            }
            else -> {
                val presenter = target as FileUploadPresenter
                val view: BaseView? = presenter.getView() as FileUploadView?
                return if (view != null && view.getHostContext() != null) File(presenter.filePath).exists() else false
            }
        }
    }

    // Each branch avoids starting a second load while one is running. Kinds 1 and the wallet
    // branch also stop the spinner in that case, so it does not stay visible for a refresh that
    // was ignored.
    override fun onRefresh() {
        when (kind) {
            0 -> run {
                val fragment = target as ForumListFragment
                // Kind 0 ignores a pull while loading and leaves the spinner state as it is.
                if (!fragment.isLoading) {
                    fragment.loadData(false)
                }
            }
            // Kind 2 passes the pull straight to the fragment.
            2 -> run { (target as RefreshableFragment).refresh() }
            1 -> run {
                val fragment = target as ProfileFeedFragment
                if (fragment.isLoading) {
                    fragment.swipeRefreshLayout.setRefreshing(false)
                } else {
                    fragment.loadData(true)
                }
            }
            else -> run {
                val activity = target as TkWalletBalanceAndHistoryActivity
                // If the wallet screen has no presenter yet, the pull does nothing and the spinner
                // is not reset.
                val presenter: WalletHistoryPresenter? = activity.presenter
                if (presenter != null) {
                    if (presenter.isLoading) {
                        activity.swipeRefreshLayout.setRefreshing(false)
                    } else {
                        presenter.loadData(false)
                    }
                }
            }
        }
    }

    // The value from provider.get() is cast to a7.a_2 and set into the target's b reference. The
    // isLoggable result is not used.
    override fun f(provider: t7.b_2<Any?>) {
        val proxy = target as a7.b_2
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
        val component = provider.get() as a7.a_2
        proxy.b.set(component)
    }

    // Only forumStatus is used; result, message, extra and flag are ignored. The status is
    // assigned before onForumStatusChanged so the handler reads the new value, even when it is
    // null.
    override fun onForumStatus(result: Boolean, forumStatus: ForumStatus?, message: String?, extra: String?, flag: Boolean) {
        val activity = target as SlidingMenuActivity
        activity.forumStatus = forumStatus
        activity.onForumStatusChanged()
    }

    // The target must be the ByteArray to send; it is passed together with the stream to
    // Request.a.
    override fun writeTo(outputStream: OutputStream) {
        Request.a(target as ByteArray, outputStream)
    }

    // The loading view is hidden whatever the result. On failure the forum list is neither changed
    // nor saved.
    override fun onSignInResult(result: Boolean, message: EngineResponse?) {
        val controller = target as ForumListController
        controller.loadingView.hide()
        if (result) {
            // n_2.q runs only when p_2.j(controller.forums) is non-empty, while n_2.p and the save
            // with false run on every success.
            if (p_2.j(controller.forums).size > 0) {
                kotlin.jvm.internal.n_2.q(controller.forums)
            }
            kotlin.jvm.internal.n_2.p(controller.forums)
            ForumCache.save(controller.forums, false)
        }
    }

    // The target must be an AppConfigChecker and obj the Class under test; the result comes from
    // AppConfigChecker.b.
    override fun test(obj: Any?): Boolean {
        return AppConfigChecker.b(target as AppConfigChecker, obj as Class<*>)
    }

    // The latch is counted down once per completed task whatever its outcome. A thread waiting on
    // it is released when the count reaches zero, and the continuation returns null.
    override fun then(task: Task<Any?>): Any? {
        val latch = target as CountDownLatch
        latch.countDown()
        return null
    }

    override fun onAdLifecycleEvent(event: AdLifecycleEvent, extendedAdType: ExtendedAdType, adConfiguration: Map<*, *>?) {
        (target as AdController).onAdLifecycleEvent(event, extendedAdType, adConfiguration)
    }

    override fun onAction(actionName: CardActionName, item: Any?, position: Int) {
        // The action name and item are ignored; only the position reaches onGroupActionClick.
        TKSelectForumToComposeTopicActivity.onGroupActionClick(target as TKSelectForumToComposeTopicActivity, position);
    }

    // Forwards the close-button signal to the target activity through VastRewardedActivity.e.
    override fun onCloseButtonVisible() {
        VastRewardedActivity.e(target as VastRewardedActivity)
    }

    // Both the fullscreen flag and the orientation are passed unchanged to VastAdRenderer.d.
    override fun onFullscreenChangeStarted(shouldOpenFullscreen: Boolean, orientation: ef.a_2) {
        VastAdRenderer.d(target as VastAdRenderer, shouldOpenFullscreen, orientation)
    }

    // The list, which may be null, is passed unchanged to TopicManager.a with the target.
    override fun onResult(list: MutableList<Any?>?) {
        TopicManager.a(target as TopicManager, list);
    }

    // Kind 13 allows a null target and then does nothing; otherwise it passes the list, even a
    // null one, to d_2.e.
    override fun onUsers(list: ArrayList<*>?) {
        when (kind) {
            13 -> run {
                val callback = target as SocialLoader.Callback?
                if (callback != null) {
                    (callback as androidx.credentials.playservices.d_2).e(list)
                }
            }
            else -> run {
                val handler = target as ForumPickHandler
                // Only the first forum is opened: a list of three opens list[0] and ignores the
                // rest, and a null or empty list opens nothing.
                if (list != null && list.size > 0) {
                    val forum = list[0] as MelvodexForum
                    ForumOpener(handler.context, forum).open()
                }
            }
        }
    }
}
