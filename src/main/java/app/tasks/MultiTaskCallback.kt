/*
 * One object implements several callback interfaces, and each one casts the untyped target and
 * payload to the types it needs. Only execute and accept branch on kind; the other callbacks
 * ignore it. A mismatched target or payload therefore fails with a ClassCastException only when
 * the callback fires. call_2 emits one avatar Image through an Emitter, and call starts a follow
 * or unfollow request for a user on a forum.
 */
package app.tasks

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.mobilefuse.sdk.AdController
import com.mobilefuse.sdk.fullscreen.BaseContentController
import com.syledor.tapatalkpro.activity.forum.profile.presenter.UploadForumAvatarPresenterImp
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.smaato.sdk.video.fi.NonNullConsumer
import com.smaato.sdk.video.fi.NonNullConsumerUtils
import com.smaato.sdk.video.vast.buildlight.VastResult
import com.smaato.sdk.video.vast.buildlight.VastTreeBuilder
import com.smaato.sdk.video.vast.model.Creative
import com.smaato.sdk.video.vast.model.Linear
import com.smaato.sdk.video.vast.parser.CreativeParser
import com.smaato.sdk.video.vast.parser.LinearParser
import com.smaato.sdk.video.vast.parser.ParseResult
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import app.util.FileUtils
import follow.FollowSubscriber
import app.links.FollowUtils
import app.links.UserFollowHelper
import kotlin.jvm.internal.r_2
import lifecycle.ActivityContext
import net.pubnative.lite.sdk.DeviceInfo
import net.pubnative.lite.sdk.HyBid
import reporting.Reporter
import rx.Emitter
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import runner.TaskRunner
import transport.Session
import java.io.File

/**
 * Shared callback whose behaviour for the callback kinds is selected by [kind].
 */
class MultiTaskCallback(val kind: Int, val target: Any?, val payload: Any?) :
    FileDownloadTask.Callback, TaskRunner.Executable, AdController.FullscreenAdBridge,
    NonNullConsumer<Any>, Func1<Any, Any>, DeviceInfo.Listener {

    /**
     * Target must be a ModelManager.TaskHandler and payload a Model; the downloaded file is passed
     * along with them.
     */
    override fun onComplete(file: File) {
        ModelManager
            .TaskHandler.b(target as ModelManager.TaskHandler, payload as Model, file)
    }

    override fun onAdClosed() {
        BaseContentController.a(target as BaseContentController, payload as BaseContentController.ContentListener)
    }

    /**
     * Kind 1 submits the payload Session to the reporter's sink and returns that result. Every
     * other kind reads payload as a map of String keys to Int counts and returns null.
     */
    override fun execute(): Any? {
        return when (kind) {
            1 -> (target as Reporter).sink.submit(payload as Session)

            else -> {
                val reporter = target as Reporter
                val droppedCounts = payload as Map<*, *>
                // Each entry records its count as dropped, with reason INVALID_PAYLOD. For
                // example, {"x" to 3} records 3 under key "x". A non-Int value or non-String key
                // throws.
                for (entry in droppedCounts.entries) {
                    val count = (entry.value as Int).toLong()
                    val reason = LogEventDropped.Reason.INVALID_PAYLOD
                    val key = entry.key as String
                    reporter.metricsStore.recordLogEventDropped(count, reason, key)
                }
                null
            }
        }
    }

    /**
     * Kinds 5, 6 and 7 pick their own helper; any other kind falls through to LinearParser.g.
     */
    override fun accept(value: Any?) {
        when (kind) {
            5 ->NonNullConsumerUtils.a(target as NonNullConsumer<Any>,
                payload as NonNullConsumer<Any>, value)
            6 -> VastTreeBuilder.a(target as Set<Any>,
                payload as NonNullConsumer<Any>, value as VastResult)
            7 -> CreativeParser.d(target as Creative.Builder,
                payload as List<Any>, value as ParseResult<Creative>)
            else ->  LinearParser.g(target as Linear.Builder,
                payload as List<Any>, value as ParseResult<Linear>)
        }


    }

    /**
     * Emits exactly one Image and then completes. A missing avatar file throws before anything is
     * emitted. Passed as an action (::call_2), since Func1's call takes the name.
     */
    fun call_2(value: Any?) {
        val task = target as UploadForumAvatarPresenterImp
        val fragmentActivity = payload as FragmentActivity
        val publisher = value as Emitter<Any?>

        val file = File(task.avatarFilePath)

        // The existence check runs before any MIME lookup, so a missing file throws without
        // emitting anything.
        if (!file.exists()) {
            throw RuntimeException("file not found!")
        } else {

            // The content resolver's type is preferred; FileUtils.getMimeType is used only when
            // the resolver returns null.
            val fileMimeType =
                fragmentActivity.contentResolver
                    .getType(Uri.fromFile(file))

            val image = Image(
                file.path,
                file.name,
                System.currentTimeMillis(),
                if (fileMimeType != null)
                    fileMimeType else FileUtils.getMimeType(file)
            )

            publisher.onNext(image)
            publisher.onCompleted()
        }

    }

    override fun onInfoLoaded() {
        HyBid.a(target as String,
            payload as HyBid.InitialisationListener)
    }

    /**
     * Returns the follow state read before the request. True means the user was followed, so an
     * unfollow is sent; false sends the observeUserBean request instead.
     */
    override fun call(value: Any?): Any? {
        val userBean = target as UserBean
        val activityContext = payload as ActivityContext

        val forum = value as ForumStatus
        val followed = FollowUtils.isForumFollowing2(
            forum.getId(),
            r_2.s0(forum.userId),
            userBean.fuid)

        val userFollowHelper = UserFollowHelper(activityContext,
            forum.melvodexForum)
        val observable = if (followed)
            userFollowHelper.unfollowUser(userBean.fuid)
        else userFollowHelper.observeUserBean(userBean)

        // Work runs on the io scheduler, and results arrive on the main thread through the
        // activity context's bindToLifecycle transformer.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activityContext.bindToLifecycle())
            .subscribe(FollowSubscriber())

        return followed

    }
}
