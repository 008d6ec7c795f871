/*
 * Routes many SDK and app callback interfaces through one class: each instance holds a target
 * object c and a selector b, and the interface method that is called, plus b for accept, call and
 * test, decides what c is cast to and what runs. A mismatched pair of c and b fails with
 * ClassCastException at the cast, not when the instance is built. Several callbacks hand results
 * onward, such as Rx emitters, a TaskCompletionSource or a caller-owned map. onSuccess registers a
 * new instance with selector 6 as a further success listener.
 */
package com.amazon.aps.ads.activity

import analytics.EventLogger
import android.app.Activity
import android.app.NotificationManager
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import com.amazon.device.ads.DTBAdView
import com.amazon.device.ads.DTBMRAIDCloseButtonListener
import com.google.android.gms.cloudmessaging.CloudMessage
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import com.iab.omid.library.amazon.adsession.FriendlyObstructionPurpose
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity
import com.syledor.tapatalkpro.activity.forum.newtopic.UploadHelper
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity
import com.syledor.tapatalkpro.net.CloudFlareWebActivity
import com.syledor.tapatalkpro.push.PushChannel
import com.smaato.sdk.core.appconfigcheck.AppConfigChecker
import com.smaato.sdk.core.util.fi.Predicate
import com.smaato.sdk.rewarded.csm.SMARewardedNetworkEvent
import com.smaato.sdk.rewarded.model.csm.RewardedCsmAdLoader
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.NetworkActionHandler
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.trinitunercomv3forums.R
import core.AppHolder
import crashlytics.CrashlyticsComponent
import favorites.FavoriteForumsLoader
import app.feed.card.CardActionListener
import app.account2.FollowManager
import forumlist.ForumCardAdapter
import inject.Deferred
import inject.Provider
import messagelog.MessageLogger
import net.pubnative.lite.sdk.api.RequestManager
import net.pubnative.lite.sdk.db.DBManager
import net.pubnative.lite.sdk.db.OnDatabaseResetListener
import net.pubnative.lite.sdk.interstitial.activity.VastInterstitialActivity
import net.pubnative.lite.sdk.models.AdRequest
import net.pubnative.lite.sdk.models.AdRequestFactory
import net.pubnative.lite.sdk.vpaid.BackButtonClickabilityListener
import org.json.JSONObject
import persistence.EventStore
import rx.Emitter
import rx.functions.Func1
import scheduling.WorkInitializer
import synchronization.SynchronizationGuard
import util.FileUtil
import util.ToastUtil

class a_2(@JvmField val c: Any,
          @JvmField val b: Int)
    : DTBMRAIDCloseButtonListener, SynchronizationGuard.CriticalSection<Any?>, EventStore.Function<Any?, Any?>,
    Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>, OnSuccessListener<Any?>,
    CardActionListener, ForumCardAdapter.Listener, Predicate<Any?>, AdRequestFactory.Callback, OnDatabaseResetListener,
    BackButtonClickabilityListener,
    Func1<Any?, Any?>
{
    /**
     * Groups cursor rows into c, a caller-owned map from the long in column 0 to a set of Metadata
     * built from columns 1 and 2. It reads from the cursor's current position to the end and
     * returns null, because the result lives in the map. Example: rows (5,a,x), (5,b,y), (7,a,x)
     * give 5→{(a,x),(b,y)} and 7→{(a,x)}. A null cursor throws at the !! check.
     */
    override fun apply(cursor: Any?): Any?
    {
        val map = c as MutableMap<Long, MutableSet<EventStore.Metadata>>
        cursor as Cursor?

        while (cursor!!.moveToNext())
        {
            val topicId = cursor.getLong(0)
            var set = map[topicId]
            // Each id gets its set on its first row only, so later rows with the same id add to
            // the existing set.
            if (set == null)
            {
                set = HashSet()
                map[topicId] = set
            }

            set.add(EventStore.Metadata(cursor.getString(1), cursor.getString(2)))
        }

        return null
    }

    // Rx emitter and error callbacks
    fun accept(any: Any?)
    {
        // Selector 7 emits the favorites list, 9 passes a null result to the upload helper, 12
        // shows the upload-failure toast, and every other selector uploads the notification
        // channel settings.
        when (b) {
            7 -> {
                val loader = c as FavoriteForumsLoader
                val emitter = any as Emitter<Any?>
                val list = ArrayList<Any>()
                list.add("item_space")
                val context = loader.context
                // The requested forum count is the column resource times 10. For example, 3
                // columns request 30 forums.
                val count = context.resources.getInteger(R.integer.teldara_columns) * 2 * 5
                val forums = FollowManager.Holder.INSTANCE.getForumsForAllAccounts(context, count)
                val card = loader.favoriteCard
                // The card object is reused, so it is cleared first and forums from an earlier
                // load don't pile up.
                card.forums.clear()
                card.forums.addAll(forums)
                list.add(card)
                // A single list is emitted, holding the "item_space" entry and then the card, and
                // the stream is then completed.
                emitter.onNext(list)
                emitter.onCompleted()
            }
            9 -> (c as UploadHelper).onUploadResult(null)
            12 -> {
                val activity = c as CreateMessageActivity
                ToastUtil.showToast(
                    activity,
                    activity.getString(R.string.NewPostAdapter_upload_fail)
                )
            }
            else -> {
                // Reports which notification channels are enabled
                val manager = c as NotificationManager
                val emitter = any as Emitter<Any?>
                val settings = JSONObject()
                for (channel in manager.notificationChannels) {
                    // Importance 0 is sent as 0 and any other importance as 1.
                    val enabled = if (channel.importance == 0) 0 else 1
                    // Each known push channel id maps to a fixed server key. Channels with other
                    // ids are left out of the JSON.
                    val key = when (channel.id) {
                        PushChannel.NEW_USER.id() -> "NT_NEW_USER"
                        PushChannel.PENDING_USER.id() -> "NT_PENDING_USER"
                        PushChannel.PENDING_POST_OR_TOPIC.id() -> "NT_PENDING_POST"
                        PushChannel.SUBSCRIBE_TOPIC.id() -> "NT_POST"
                        PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA.id() -> "NT_TOPIC"
                        PushChannel.FOLLOW.id() -> "NotificationFollow"
                        PushChannel.PM_OR_CONV.id() -> "NT_PM"
                        PushChannel.LIKE_OR_THANK.id() -> "NT_LIKE"
                        PushChannel.QUOTE.id() -> "NT_QUOTE"
                        PushChannel.MENTION.id() -> "NT_TAG"
                        PushChannel.AWARD.id() -> "NT_AWARD"
                        else -> null
                    }
                    // A duplicate key would overwrite the earlier value in the JSONObject.
                    if (key != null) {
                        settings.put(key, enabled)
                    }
                }
                val applicationContext = AppHolder.application.applicationContext.applicationContext
                val json = settings.toString()
                // When the application context is null the URL sent is the empty string. Otherwise
                // the settings JSON is appended to the built URL as the json_settings parameter.
                NetworkActionHandler.send(
                    applicationContext,
                    if (applicationContext == null) ""
                    else EngineUrls.buildUrl(
                        applicationContext,
                        "https://api.forumservice.example/api/user/settings/add", true, true, true
                    ) + "&json_settings=" + json,
                    null
                )
                // True is emitted after send is called, whatever send does with the request.
                emitter.onNext(true)
                emitter.onCompleted()
            }
        }
    }

    override fun call(t: Any?): Any?
    {
        // Selectors 8, 13 and 14 pass t as a forum to the matching activity. Any other selector
        // treats c as an Activity and t as a file name, and returns the file only if it exists,
        // otherwise null.
        return when(b)
        {
            8 -> (c as SytaRiaActivity).loginToForum(t as MelvodexForum)
            13 -> (c as ThreadPollActivity).registerToForum(t as MelvodexForum)
            14 -> (c as CloudFlareWebActivity).registerToForum(t as MelvodexForum)
            else -> {
                val file = FileUtil.getFile(c as Activity, t as String)
                if (file != null && file.exists()) {
                    return file
                }
                null
            }
        }
    }

    /**
     * Copies the task's outcome into the TaskCompletionSource held in c. The try variants leave a
     * source that is already complete unchanged. A task that failed without an exception, as a
     * cancelled one does, leaves the source untouched.
     */
    override fun then(task: Task<Any?>): Any?
    {
        val tcs = c as TaskCompletionSource<Any?>
        if (task.isSuccessful)
        {
            tcs.trySetResult(task.result)
        } else if (task.exception != null) {
            tcs.trySetException(task.exception!!)
        }
        return null
    }

    /**
     * Only the position is used. The action name and payload are ignored.
     */
    override fun onCardAction(name: CardActionName, o: Any?, position: Int) {
        TKSelectForumToComposeTopicActivity.selectForumAt(
            c as TKSelectForumToComposeTopicActivity,
            position
        )
    }

    /**
     * Every active context from the store is scheduled again, each with the value 1.
     */
    override fun execute(): Any? {
        val initializer = c as WorkInitializer
        for (context in initializer.store.loadActiveContexts())
            initializer.scheduler.schedule(context, 1)

        return null
    }

    /**
     * Selector 16 checks the topic against the AppConfigChecker in c. Any other selector treats c
     * as a String and the argument as a rewarded network event.
     */
    override fun test(topic: Any?) =
        when(b)
        {
            16 ->  AppConfigChecker.a(c as AppConfigChecker, topic as String)
            else -> RewardedCsmAdLoader.c(c as String, topic as SMARewardedNetworkEvent)
        }

    override fun handle(provider: Provider<Any?>) {
        (provider.get() as CrashlyticsComponent).initialize()
        // The result of isLoggable is discarded.
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
    }

    override fun onBackButtonClickable() {
        VastInterstitialActivity.e(c as VastInterstitialActivity)
    }

    override fun onDatabaseReset() {
        (c as DBManager).nukeTable()
    }

    override fun onRequestCreated(adRequest: AdRequest?) {
        RequestManager.a(c as RequestManager, adRequest)
    }

    /**
     * A null message is ignored. Otherwise the intent is logged and a new instance with selector 6
     * is attached to the proxied-notification task, running on messaging.g.
     */
    override fun onSuccess(cloudMessage: Any?)
    {
        val messaging = c as FirebaseMessaging
        val message = cloudMessage as CloudMessage?
        if (message != null) {
            MessageLogger.logReceived(message.intent)
            val proxiedNotificationData = messaging.d.c.proxiedNotificationData
            proxiedNotificationData.addOnSuccessListener(messaging.g, a_2(messaging, 6))
        }
    }

    override fun useCustomButtonUpdated() {
        val activity = c as ApsInterstitialActivity
        // A c_2 with selector 0 sets the close indicator's visibility from activity.c(). Posting
        // it to the main looper keeps that view change on the main thread.
        Handler(Looper.getMainLooper()).post(c_2(activity, 0))
        try {
            // The close indicator is registered as a friendly obstruction only when activity.c()
            // is false. Any null along the reference, view, controller or session chain skips it
            // silently.
            if (!activity.c()) {
                val reference = activity.c
                if (reference != null) {
                    val view = reference.get() as DTBAdView?
                    val sessionManager = view?.controller?.dtbOmSdkSessionManager
                    sessionManager?.addFriendlyObstruction(
                        activity.findViewById(R.id.mraid_close_indicator),
                        FriendlyObstructionPurpose.CLOSE_AD
                    )
                }
            }
        } catch (e: RuntimeException) {
            // A RuntimeException from this block is logged as FATAL and swallowed, so the callback
            // returns normally.
            EventLogger.logEvent(
                APSEventSeverity.FATAL, APSEventType.EXCEPTION,
                " OMSDK : Unable to add close icon as friendly obstruction on geometry change", e
            )
        }
    }

}
