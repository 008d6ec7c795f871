/*
 * Turns the extras of an incoming push intent into system notifications. handlePushIntent reads
 * the "fid" and "type" extras and maps the type string to a PushType. On Android versions before O
 * it checks a per-type in-app preference, then passes most types to fetchForem. fetchForem reads
 * that type's extras, builds a PendingIntent into a thread, profile, private message or
 * conversation screen, and usually fetches the forum on an IO thread so the notification can carry
 * the forum name and an avatar. Sync, activation, daily-pick topic and award pushes are handled in
 * handlePushIntent or showAwardPush instead, and images are loaded by showForumPush or
 * downLoadIvImage into subscribers that keep a reference to this handler.
 */
package com.syledor.tapatalkpro.push

import app.session.UserSession
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import app.image.ImageRequest
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.bean.Conversation
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity
import com.syledor.tapatalkpro.forum.pm.PMContentActivity
import com.syledor.tapatalkpro.forum.thread.ThreadActivity
import com.melvodex.base.cache.dao.entity.PushNotification
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.ForumFetchAction
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.base.util.OpenForumProfileBuilder
import com.melvodex.postlib.model.Topic
import com.melvodex.postlib.util.`OpenThreadBuilder$ThreadParams`
import com.melvodex.trinitunercomv3forums.R
import app.forum.AdvertisingIdHolder
import app.forum.PreferenceUtils
import config.AppConfig
import app.forum.order.AppUtils
import imageloader.ImageTargetAdapter
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2
import app.thread.ForumIntentBuilder
import notification.NotificationAdapter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sync.ApiContext
import sync.SyncTask
import font.FontUtils
import app.util.AppSession
import app.util.DeviceUtils
import app.util.ForumIdUtil
import app.util.StringUtils

/**
 * Every handling method rereads its values from the extras of the intent passed here, so one
 * handler instance describes one push; the context supplies preferences, strings, notifications
 * and the image loader.
 */
class PushHandler(val context: Context, val intent: Intent) {

    /**
     * Raw "fid" extra kept as a string and set first in handlePushIntent. In a single-forum app it
     * prefixes the per-forum preference keys, e.g. "12" gives "12pushsetting_pm". The TOP_TOPIC
     * branch and fetchForem declare local forumId integers that shadow this field.
     */
    var forumId: String = ""

    /**
     * real entry
     */
    fun handlePushIntent() {
        // A push with no extras is dropped before the field or any preference is touched.
        val bundle = intent.extras ?: return
        forumId = bundle.getString("fid", "")
         // The two modes split here: a single-forum app needs a forum id, and a multi-forum app
         // instead bumps the rating counter once.
         if (AppConfig.instance.isSingleForumApp) {
             // The single-forum preference keys read below begin with this id, so an empty id
             // stops the push here.
             if (StringUtils.isEmpty(forumId)) {
                 return
             }

         } else {
             val sp = PreferenceManager.getDefaultSharedPreferences(context)
             // This flag defaults to true and is written false in the same edit, so the counter
             // bump happens on the first push received and never again.
             val needAdd = sp.getBoolean("rateus_needadd_usetapatalkcount_forreceviedpush", true)
             if (needAdd) {
                 val spe = sp.edit()
                 spe.putBoolean("rateus_needadd_usetapatalkcount_forreceviedpush", false)
                 val count = sp.getInt("rateus_usetapatalkcount", 1)
                 // The counter goes up by 10 but is capped at 29, and a count already at 30 or
                 // more is left alone. Example: 1 becomes 11, 25 would become 35 and is stored as
                 // 29, 30 stays 30.
                 if (count < 30) {
                     val newCount = count + 10
                     if (newCount >= 30) {
                         spe.putInt("rateus_usetapatalkcount", 29)
                     } else {
                         spe.putInt("rateus_usetapatalkcount", newCount)
                     }
                 }
                 // The flag and the counter are committed together in one asynchronous write.
                 spe.apply()
             }
         }

        // A missing "type" extra reads as an empty string and goes through the same match as any
        // other value.
        val pushType = bundle.getString("type", "")
        // Each known wire value maps to its PushType. Any other string reaches else and throws a
        // RuntimeException out of handlePushIntent, so no notification is shown and the caller
        // receives the exception.
        val type: PushType = when (pushType) {
            PushType.MENTION.value -> PushType.MENTION
            PushType.QUOTE.value -> PushType.QUOTE
            PushType.LIKE.value -> PushType.LIKE
            PushType.THANK.value -> PushType.THANK
            PushType.PM.value -> PushType.PM
            PushType.CONV.value -> PushType.CONV
            PushType.SUBSCRIBE_TOPIC.value -> PushType.SUBSCRIBE_TOPIC
            PushType.FOLLOW.value -> PushType.FOLLOW
            PushType.PENDING_POST.value -> PushType.PENDING_POST
            PushType.PENDING_TOPIC.value -> PushType.PENDING_TOPIC
            PushType.PENDING_USER.value -> PushType.PENDING_USER
            PushType.NEW_USER.value -> PushType.NEW_USER
            PushType.SYNC.value -> PushType.SYNC
            PushType.ACTIVATION.value -> PushType.ACTIVATION
            PushType.TOP_TOPIC.value -> PushType.TOP_TOPIC
            PushType.AWARD.value -> PushType.AWARD
            PushType.NEW_TOPIC.value -> PushType.NEW_TOPIC
            else -> {
                throw RuntimeException("Unsupported string")
            }
        }

        // Each branch either gates on a user preference and hands off to fetchForem, or handles
        // the push itself (SYNC, ACTIVATION, TOP_TOPIC, AWARD).
        when (type) {
            PushType.MENTION -> {
                // The in-app on/off preferences are consulted only below Android O; on O and later
                // this check is skipped and the push always goes on to fetchForem.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.instance.isSingleForumApp) {
                        // Single-forum apps use a key built from the forum id, e.g. forum "7"
                        // reads "7pushsetting_metion"; multi-forum apps read one global key.
                        if (!PreferenceUtils.getBooleanPreference(context, "${forumId}pushsetting_metion")) {
                            return
                        }
                    } else {
                        if (!PreferenceUtils.getBooleanPreference(context, "NT_TAG")) {
                            return
                        }
                    }
                }
                // Reached when the push is allowed; fetchForem reads the rest of the extras and
                // shows the notification.
                fetchForem(type)
            }

            // Same gate as MENTION, with the quote preference keys.
            PushType.QUOTE -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.instance.isSingleForumApp) {
                        if (!PreferenceUtils.getBooleanPreference(context, "${forumId}pushsetting_quote")) {
                            return
                        }
                    } else {
                        if (!PreferenceUtils.getBooleanPreference(context, "NT_QUOTE")) {
                            return
                        }
                    }
                }
                fetchForem(type)
            }

            // Likes and thanks share one preference and one fetchForem branch.
            PushType.LIKE, PushType.THANK -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.instance.isSingleForumApp) {
                        if (!PreferenceUtils.getBooleanPreference(context, "${forumId}pushsetting_like")) {
                            return
                        }
                    } else {
                        if (!PreferenceUtils.getBooleanPreference(context, "NT_LIKE")) {
                            return
                        }
                    }
                }
                fetchForem(type)
            }

            // Private messages and conversations share the pm preference; fetchForem then picks
            // the target screen by type.
            PushType.PM, PushType.CONV -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.instance.isSingleForumApp) {
                        if (!PreferenceUtils.getBooleanPreference(context, "${forumId}pushsetting_pm")) {
                            return
                        }
                    } else {
                        if (!PreferenceUtils.getBooleanPreference(context, "NT_PM")) {
                            return
                        }
                    }
                }
                fetchForem(type)
            }

            // The single-forum key here is read through FontUtils.getBooleanSetting, while the
            // global key uses PreferenceUtils like the other branches.
            PushType.NEW_TOPIC -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.instance.isSingleForumApp) {
                        if (!FontUtils.getBooleanSetting(context, "${forumId}pushsetting_newtopic")) {
                            return
                        }
                    } else {
                        if (!PreferenceUtils.getBooleanPreference(context, "NT_TOPIC")) {
                            return
                        }
                    }
                }
                fetchForem(type)
            }

            // Subscribed-topic pushes read the "subscribed" key in single-forum mode and "NT_POST"
            // otherwise.
            PushType.SUBSCRIBE_TOPIC -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (AppConfig.instance.isSingleForumApp) {
                        if (!PreferenceUtils.getBooleanPreference(context, "${forumId}pushsetting_subscribed")) {
                            return
                        }
                    } else {
                        if (!PreferenceUtils.getBooleanPreference(context, "NT_POST")) {
                            return
                        }
                    }
                }
                fetchForem(type)
            }

            // Follow pushes are ignored entirely in a single-forum app, before any version check.
            PushType.FOLLOW -> {
                if (AppConfig.instance.isSingleForumApp) {
                    return
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (!PreferenceUtils.getBooleanPreference(context, "NotificationFollow")) {
                        return
                    }
                }
                fetchForem(type)
            }

            // Pending topics and posts share one gate and are dropped in single-forum apps.
            PushType.PENDING_TOPIC,
            PushType.PENDING_POST -> {
                if (AppConfig.instance.isSingleForumApp) {
                    return
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (!PreferenceUtils.getBooleanPreference(context, "NT_PENDING_POST")) {
                        return
                    }
                }
                fetchForem(type)
            }

            // Both user types are dropped in single-forum apps; below O each reads its own
            // preference.
            PushType.PENDING_USER,
            PushType.NEW_USER -> {
                if (AppConfig.instance.isSingleForumApp) {
                    return
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (type == PushType.NEW_USER) {
                        if (!PreferenceUtils.getBooleanPreference(context, "NT_NEW_USER")) {
                            return
                        }
                    } else if (type == PushType.PENDING_USER) {
                        if (!PreferenceUtils.getBooleanPreference(context, "NT_PENDING_USER")) {
                            return
                        }
                    }
                }
                fetchForem(type)
            }

            // A sync push starts a SyncTask and then fires an ad request; it shows no
            // notification.
            PushType.SYNC -> {
                SyncTask(ApiContext(context)).execute()
                val appContext = context.applicationContext
                // An id of -1 means no account id, so the au_id parameter is left out.
                val userId = UserSession.getInstance().getAuId()
                var syncAd = "https://pt.forumhub.example/pt_get_ad.php?can_native=1"
                if (userId != -1) {
                    syncAd = syncAd + "&au_id=" + userId
                }
                // The device id is the advertising id when one is held, otherwise an MD5 hex
                // digest of the device id, so a raw device id is never appended.
                syncAd += "&device_id="
                var adid = if (AdvertisingIdHolder.advertisingId != null) {
                    syncAd + AdvertisingIdHolder.advertisingId
                } else {
                    syncAd + AppUtils.md5Hex(DeviceUtils.getDeviceId(appContext))
                }
                // Common engine parameters, the locale and fixed build values are added after the
                // device id.
                val url =
                    adid + "&" + EngineUrls.commonParams() + "&locale=" + DeviceUtils.getLocale(appContext) + "&build=2023072501" + "&build_time=1724176830"
                // Spaces are escaped as %20 before the GET, and the null second argument means the
                // response is not handled here.
                OkTkAjaxAction(appContext).get(url.replace(" ", "%20"), null)
            }

            // Activation pushes with no "msg" extra are ignored; otherwise the message becomes the
            // notification text under a fixed app-name title.
            PushType.ACTIVATION -> {
                val msg = bundle.getString("msg")
                msg?.let {
                    val pushType: String = type.value
                    val intent = Intent(context, AccountEntryActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // These two side effects run while the notification is built, not when it is
                    // tapped: the notification tab is saved as selected and the unread count is
                    // reset to 0.
                    FontUtils.saveSelectedTab(context, "tab_notification")
                    NotificationAdapter.setUnreadCount(context, 0)
                    // This extra makes the account entry screen open with the confirm-email
                    // dialog.
                    intent.putExtra("show_confirm_email_dialog", true)
                    val pendingIntent = PendingIntent.getActivity(context, createNotificationId(type),
                        intent, PendingIntent.FLAG_IMMUTABLE)
                    // The notification id is the hash of the type's value string, so it is the
                    // same number for every activation push.
                    val builder = PushNotificationBuilder(context, "ForumHub", it, pendingIntent, pushType.hashCode())
                    builder.pushChannel = PushChannel.EMAIL_ACTIVATION
                    builder.show()
                }
            }

            // Daily-pick topic pushes are skipped in single-forum apps and need both a forum id
            // and a topic id.
            PushType.TOP_TOPIC -> {
                if (AppConfig.instance.isSingleForumApp) {
                    return
                }
                // An unparsable or missing "fid" becomes 0, which the check below treats as
                // absent.
                val forumId = ForumIdUtil.parseInt(bundle.getString("fid", "0"), 0)
                val tid = bundle.getString("tid", "")
                val topicImage = bundle.getString(TOPIC_IMAGE, "")
                // The title falls back to the app name from getAppName and the event name to
                // "Push_DailyPick".
                val title = bundle.getString(PICK_TITLE, getAppName())
                val content = bundle.getString(PICK_CONTENT, "")
                val event = bundle.getString("event", "Push_DailyPick")
                if (forumId != 0 && StringUtils.isNotEmpty(tid)) {
                    // The push id combines type, forum, topic and current time, e.g. forum 12 and
                    // topic "345" give "TOP_TOPIC-12-345-<millis>" using the enum's name.
                    val pushId = "${PushType.TOP_TOPIC}-$forumId-$tid-${System.currentTimeMillis()}"
                    // The value passed as from into the thread params depends on login state: 2
                    // when logged in, 7 otherwise.
                    val postCount = if (UserSession.getInstance().isLoggedIn()) {
                            FROM_PUSH_2
                        } else {
                            FROM_PUSH_7
                        }
                    val pendingIntent = createPendingIntent(PushType.TOP_TOPIC, forumId!!, tid, null,
                        null, MODE_TIME, pushId, postCount, event)
                    val notificationId = pushId.hashCode()
                    // The topic image is loaded at screen size and the notification id is the hash
                    // of the push id.
                    downLoadIvImage(topicImage, title, content, pendingIntent, notificationId)
                }
            }

            PushType.AWARD -> {
                // Award pushes are fully handled in showAwardPush, which rereads the intent
                // extras.
                showAwardPush()
            }

        }
    }

    /**
     * Builds an award notification: checks the gates, reads and validates the award extras, picks
     * a description and message by subtype, then fetches the forum and shows the notification once
     * the forum arrives.
     */
    fun showAwardPush() {
        if (AppConfig.instance.isSingleForumApp) {
            return
        }
        // Below Android O the award preference is read through FontUtils.getBooleanSetting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!FontUtils.getBooleanSetting(context, "NT_AWARD")) {
                return
            }
        }
        // Extras are reread here because this method can be reached only after handlePushIntent
        // has already checked them.
        val bundle = intent.extras ?: return

        val fid = r_2.s0(bundle.getString("fid", "0"))
        val did = bundle.getString("did", "")
        val pid = bundle.getString("pid", "")
        val subtype = bundle.getString("subtype", "")
        val feed_id = bundle.getString("feed_id", "")
        val awardGp = r_2.t0(bundle.getString("award_gp", "0"))
        val author = bundle.getString("author", "")
        var title = bundle.getString("title", "")
        val event = bundle.getString("event", "")
        // A forum id of 0 or an empty "did" leaves nothing to link to, so the push is dropped.
        if (fid == 0 || StringUtils.isEmpty(did)) {
            return
        }
        // Only subtypes in NotificationData.AWARD_SUBTYPE_WHITELIST get a notification.
        if (!NotificationData.AWARD_SUBTYPE_WHITELIST.contains(subtype)) {
            return
        }

        // A whitelisted subtype not matched by the when below keeps an empty description.
        var pDesc= ""
        when(subtype){
            "emotion_silver_award" -> {
                pDesc = context.getString(R.string.group_post_silver_award)
            }
            "emotion_gold_award" -> {
                pDesc = context.getString(R.string.group_post_gold_award)
            }
            "emotion_diamond_award" -> {
                pDesc = context.getString(R.string.group_post_diamond_award)
            }
            "vip_award" -> {
                pDesc = context.getString(R.string.oneMonthVip)
            }
            "generic_award" -> {
                pDesc = context.getString(R.string.group_post_gold_point)
            }
            "participated_award" -> {
                pDesc = context.getString(R.string.group_post_gold_point)
            }
        }

        // Generic and participated awards use the airdrop text with the award amount before the
        // description, e.g. awardGp 50 gives "50 " followed by the description; other subtypes
        // name the author, the description and the title.
        var pMessage = if ( "generic_award".equals(subtype, ignoreCase = true) ||
            "participated_award".equals(subtype, ignoreCase = true)
        ) {
            context.getString(R.string.group_push_receive_airdrop_content, "ForumHub", "$awardGp $pDesc", title)
        }else{
            context.getString(R.string.group_push_receive_award_content, author, pDesc, title)
        }


        // The push id is built before the fetch so it stays the same inside the callback.
        val pushId = "${PushType.AWARD}-$fid-$did-${System.currentTimeMillis()}"
        // The forum is fetched on an IO thread and the notification is built on the main thread.
        // The error handler is empty, so a failed fetch shows no award notification.
        ForumFetchAction(context).fetchForum(fid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ forum ->
                var pendingIntent: PendingIntent
                // For a generic award the message is rebuilt with the fetched forum name in place
                // of the title extra.
                if (subtype == "generic_award") {
                    title = forum.name
                    pMessage = context.getString(R.string.group_push_receive_airdrop_content, "ForumHub", "$awardGp $pDesc", title)
                }
                // Generic awards open the forum itself through ForumIntentBuilder, carrying a
                // PushNotification record of the push and feed ids; other subtypes deep link to
                // the post.
                if ("generic_award".equals(subtype, ignoreCase = true)) {
                    val notification = PushNotification()
                    notification.pushId = (pushId)
                    notification.feedId = (feed_id)
                    notification.type = (PushType.AWARD.value)
                    val intent = ForumIntentBuilder(context, forum).apply {
                        intentFrom = FROM_PUSH
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        intentBackTo = 4
                        pushNotification = (notification)
                    }
                    pendingIntent = PendingIntent.getActivity(context,
                        createNotificationId(PushType.AWARD),
                        intent.createIntent(),
                        PendingIntent.FLAG_IMMUTABLE)
                }
                // deep link to post
                else {
                    // Post deep link: the "did" value is the topic id, loaded in bottom mode with
                    // from value 4.
                    pendingIntent = createPendingIntent(PushType.AWARD, fid, did,
                        pid, feed_id, MODE_BOTTOM, pushId, FROM_PUSH_4, event)
                }
                // The fetched forum name is the notification title for every subtype.
                showNotification(
                    forum.name, pMessage, pendingIntent,
                    pushId.hashCode(),
                    PushChannel.AWARD
                )
            }, { })


    }

    /**
     * Creates a PushNotificationBuilder with the given texts, intent and id, sets the channel and
     * optional actions (none by default), and shows it. The fetch callbacks and the image
     * subscribers share it.
     */
    fun showNotification(
        title: String,
        message: String,
        pendingIntent: PendingIntent,
        pushId: Int,
        pushChannel: PushChannel,
        pushActionList: List<PushAction>? = null,
    ) {
        val builder = PushNotificationBuilder(context, title, message, pendingIntent, pushId)
        builder.pushChannel = pushChannel
        builder.actionList = pushActionList
        builder.show()
    }

    /**
     * Reads the extras for one gated push type, validates them, builds the tap target and shows
     * the notification. Types handled elsewhere fall into the empty else.
     */
    private fun fetchForem(pushType: PushType) {
        when (pushType) {
            PushType.FOLLOW -> {
                val bundle = intent.extras
                if (bundle != null) {
                    // A missing or unparsable "fid" is turned into 0 by r_2.t0, and 0 stops the
                    // branch below.
                    val forumId = r_2.t0(bundle.getString("fid", "0"))
                    val fromUserName = bundle.getString("author", "")
                    val fromUid = bundle.getString("authorid", "")
                    val feedId = bundle.getString("feed_id", "")
                    if (forumId != 0) {
                        // Either the author name or the author id is enough to build a follow
                        // notification.
                        if (!StringUtils.isEmpty(fromUserName) || !StringUtils.isEmpty(fromUid)) {
                            // The forum is fetched only to supply its name as the title; on a
                            // failed fetch the empty error handler shows nothing.
                            ForumFetchAction(context).fetchForum(forumId)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ forum ->
                                    val name = forum.name
                                    val content = context.getString(R.string.feed_notifiaction_someone_follow_you,
                                        fromUserName)
                                    // The push id joins type value, forum id, author name and
                                    // time, and its hash is the notification id.
                                    val pushId =
                                        "${PushType.FOLLOW.value}-$forumId-$fromUserName-${System.currentTimeMillis()}"
                                    val pageParams = OpenForumProfileBuilder.ProfileParams()
                                    val mIntent = Intent("android.intent.action.VIEW")
                                    mIntent.data = Uri.parse(context.applicationContext.packageName + "://profile/view_forum_profile")
                                    pageParams.forumId = forumId
                                    // The forum id is sent twice: as "melvodex_forum_id" and
                                    // inside ProfileParams.
                                    mIntent.putExtra("melvodex_forum_id", forumId)
                                    pageParams.userName = fromUserName
                                    pageParams.profileMode = 3
                                    pageParams.profileSubMode = 4
                                    pageParams.feedId = feedId
                                    pageParams.userId = fromUid
                                    mIntent.putExtra("forum_profile", pageParams)
                                    mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    // Setting the package keeps the VIEW intent inside this app.
                                    mIntent.setPackage(context.packageName)
                                    // The request code comes from createNotificationId, so
                                    // successive follow pushes usually get different
                                    // PendingIntents.
                                    val pendingIntent = PendingIntent.getActivity(context,
                                        createNotificationId(PushType.FOLLOW), mIntent, PendingIntent.FLAG_IMMUTABLE)
                                    showNotification(name, content, pendingIntent, pushId.hashCode(),
                                        PushChannel.FOLLOW)
                                }, { })
                        }
                    }
                }
            }

            PushType.PENDING_POST,
            PushType.PENDING_TOPIC -> {
                val bundle = intent.extras
                if (bundle != null) {
                    val forumId = r_2.t0(bundle.getString("fid", "0"))
                    // The forum name extra falls back to the app name and is used only when the
                    // forum fetch fails.
                    val fname = bundle.getString("fname", getAppName())
                    val fromUserName = bundle.getString("author", "")
                    val fromUid = bundle.getString("authorid", "")
                    val avatarUrl = bundle.getString("author_avatar", "")
                    // The "did" extra is the content id used to open the thread; without it, or
                    // without a forum id, no notification is built.
                    val contentText = bundle.getString("did", "")
                    val title = bundle.getString("title", "")
                    val pid = bundle.getString("pid", "")
                    val ev = bundle.getString("event", "")
                    val feedId = bundle.getString("feed_id", "")
                    if (forumId != 0 && !StringUtils.isEmpty(contentText)) {
                        // The text names the author and title, using the post or the topic wording
                        // by type.
                        var pendingText = if (PushType.PENDING_POST == pushType) {
                            context.getString(R.string.postPendingApproval, fromUserName, title)
                        } else {
                            context.getString(R.string.notification_someone_pending_topic, fromUserName, title)
                        }
                        val pushId =
                            "${pushType.value}-$forumId-$fromUserName-${System.currentTimeMillis()}"
                        // The tap target is built before the fetch so both the success and the
                        // failure paths can use it.
                        val pendingIntent = createPendingIntent(pushType, forumId, contentText, pid,
                            feedId,
                            MODE_BOTTOM, pushId, FROM_PUSH_3, ev)
                        val notificationId = pushId.hashCode()
                        // On success the fetched forum's name is the title and the forum and
                        // author id are passed on for the avatar lookup.
                        ForumFetchAction(context).fetchForum(forumId).subscribeOn(Schedulers.io()).observeOn(
                            AndroidSchedulers.mainThread()
                        )
                            .subscribe(
                                { forum ->
                                    showForumPush(avatarUrl, forum.name, pendingText, pendingIntent,
                                        notificationId, PushChannel.PENDING_POST_OR_TOPIC, forum, fromUid)
                                },
                                {
                                    // On failure the bundle's forum name is used and forum and
                                    // author id are left out, so showForumPush skips the forum
                                    // avatar lookup.
                                    showForumPush(avatarUrl, fname, pendingText, pendingIntent,
                                        notificationId, PushChannel.PENDING_POST_OR_TOPIC)
                                })
                    }
                }
            }

            PushType.NEW_USER,
            PushType.PENDING_USER -> {
                val bundle = intent.extras
                if (bundle != null) {
                    val forumId = r_2.t0(bundle.getString("fid", "0"))
                    val fname = bundle.getString("fname", getAppName())
                    val fromUserName = bundle.getString("author", "")
                    val fromUid = bundle.getString("authorid", "")
                    val feedId = bundle.getString("feed_id", "")
                    // New and pending user pushes need a forum id, author name and author id,
                    // since all three go into the profile params.
                    if (forumId != 0 && !StringUtils.isEmpty(fromUserName) && !StringUtils.isEmpty(
                            fromUid)
                    ) {
                        val pushType = pushType
                        val message =
                            if (PushType.NEW_USER == pushType)
                                context.getString(R.string.notification_someone_join, fromUserName)
                            else
                                context.getString(R.string.notification_someone_pending, fromUserName)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        val pushId =
                            "${pushType.value}-$forumId-$fromUserName-${System.currentTimeMillis()}"
                        // Same profile deep link as FOLLOW, sending the forum id both as a
                        // top-level extra and inside the profile params.
                        val mIntent = Intent("android.intent.action.VIEW")
                        mIntent.data = Uri.parse(context.applicationContext.packageName + "://profile/view_forum_profile")
                        val pageParams = OpenForumProfileBuilder.ProfileParams().apply {
                            this.forumId = forumId
                            userName = fromUserName
                            profileMode = 3
                            profileSubMode = 4
                            userId = fromUid
                            this.feedId = feedId
                        }
                        mIntent.putExtra("melvodex_forum_id", forumId)
                        mIntent.putExtra("forum_profile", pageParams)
                        mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        mIntent.setPackage(context.packageName)
                        val pendingIntent = PendingIntent.getActivity(
                            context, createNotificationId(
                                pushType), mIntent, PendingIntent.FLAG_IMMUTABLE)
                        // No forum fetch here: the bundle forum name is the title and the channel
                        // follows the type.
                        val pushChannel =
                            if (PushType.NEW_USER == pushType) PushChannel.NEW_USER else PushChannel.PENDING_USER
                        showNotification(fname, message, pendingIntent, pushId.hashCode(),
                            pushChannel)
                    }
                }
            }

            PushType.SUBSCRIBE_TOPIC -> {
                val bundle = intent.extras
                if (bundle != null) {
                    val forumId = r_2.t0(bundle.getString("fid", "0"))
                    val fromUserName = bundle.getString("author", "")
                    val fromUid = bundle.getString("authorid", "")
                    val avatarUrl = bundle.getString("author_avatar", "")
                    val contentId = bundle.getString("did", "")
                    val postId = bundle.getString("pid", "")
                    val feedId = bundle.getString("feed_id", "")
                    val fname = bundle.getString("fname", getAppName())
                    val sfname = bundle.getString("sfname", "")
                    val contentTitle = bundle.getString("title", "")
                    val ev = bundle.getString("event", "")
                    // Subscribed-topic pushes need a forum id and a content id.
                    if (forumId != 0 && !StringUtils.isEmpty(contentId)) {
                        val pendingText =
                            context.getString(R.string.start_a_new_post, fromUserName, contentTitle)
                        // Joins forum and sytaria names, e.g. fname "Cars" and sfname "Engines"
                        // give "Cars - Engines". Without "sfname" it reads "Cars - ".
                        val subTitle = "$fname - $sfname"
                        val pushType = pushType
                        // The push id uses the content id, e.g. forum 12 and did "345" give "<type
                        // value>-12-345-<millis>".
                        val pushId = "${pushType.value}-$forumId-$contentId-${System.currentTimeMillis()}"
                        // The thread opens at the given post in bottom mode with from value 3.
                        val pendingIntent = createPendingIntent(pushType, forumId, contentId, postId,
                            feedId,
                            MODE_BOTTOM, pushId, FROM_PUSH_3, ev)
                        ForumFetchAction(context).fetchForum(forumId).subscribeOn(Schedulers.io()).observeOn(
                            AndroidSchedulers.mainThread())
                            .subscribe(
                                { forum ->
                                    showForumPush(avatarUrl, subTitle, pendingText, pendingIntent,
                                        pushId.hashCode(), PushChannel.SUBSCRIBE_TOPIC,
                                        forum, fromUid)
                                },
                                {
                                    // Success and failure both use the same subtitle; only the
                                    // avatar lookup data differ.
                                    showForumPush(avatarUrl, subTitle, pendingText, pendingIntent,
                                        pushId.hashCode(), PushChannel.SUBSCRIBE_TOPIC)
                                })
                    }
                }
            }

            PushType.NEW_TOPIC -> {
                val bundle = intent.extras
                if (bundle != null) {
                    val forumId = r_2.t0(bundle.getString("fid", "0"))
                    val fromUserName = bundle.getString("author", "")
                    val fromUid = bundle.getString("authorid", "")
                    val avatarUrl = bundle.getString("author_avatar", "")
                    val contentId = bundle.getString("did", "")
                    val feedId = bundle.getString("feed_id", "")
                    val fname = bundle.getString("fname", getAppName())
                    val sfname = bundle.getString("sfname", "")
                    val contentTitle = bundle.getString("title", "")
                    val ev = bundle.getString("event", "")
                    if (forumId != 0 && !StringUtils.isEmpty(contentId)) {
                        val pendingText =
                            context.getString(R.string.notification_someone_new_topic, fromUserName, contentTitle)
                        val subTitle = "$fname - $sfname"
                        val pushType = pushType
                        val pushId = "${pushType.value}-$forumId-$contentId-${System.currentTimeMillis()}"
                        // New topics open in time mode with no post id, unlike subscribed-topic
                        // replies.
                        val pendingIntent = createPendingIntent(pushType, forumId, contentId, null,
                            feedId,
                            MODE_TIME, pushId, FROM_PUSH_3, ev)
                        // The title is the forum and sub-forum subtitle in both callbacks, on the
                        // new-topic channel.
                        ForumFetchAction(context).fetchForum(forumId).subscribeOn(Schedulers.io()).observeOn(
                            AndroidSchedulers.mainThread())
                            .subscribe(
                                { forum ->
                                    showForumPush(avatarUrl, subTitle, pendingText, pendingIntent,
                                        pushId.hashCode(),
                                        PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA, forum, fromUid)
                                },
                                {
                                    showForumPush(avatarUrl, subTitle, pendingText, pendingIntent,
                                        pushId.hashCode(), PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA)
                                })
                    }
                }
            }
            PushType.PM,
            PushType.CONV -> {
                val bundle = intent.extras
                if (bundle != null) {
                    val fid = r_2.t0(bundle.getString("fid", "0"))
                    val fromUserName = bundle.getString("author", "")
                    val fromUid = bundle.getString("authorid", "")
                    val did = bundle.getString("did", "")
                    // Only the exact string "1" marks an invitation; a missing extra reads "0".
                    val invite = "1" == bundle.getString("invite", "0")
                    val message = bundle.getString("content", "")
                    val subject = bundle.getString("title", "")
                    val eventName = bundle.getString("event", "Push_PrivateMessage")
                    val push_icon = bundle.getString("author_avatar", "")
                    // Both a forum id and a message or conversation id are required. After this
                    // check the inbox preference is overwritten with the fid and a trailing comma,
                    // e.g. fid 12 stores "12,".
                    if (fid == 0 || StringUtils.isEmpty(did)) {
                        return
                    }
                    // Added current fid to share perference
                    PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putString(
                            "TKInboxFragment_fid",
                            "$fid,"
                        )
                        .apply()
                    // The title names the sender and the body is the "content" extra, so the
                    // message text itself is shown.
                    val pushTitle =
                        if (invite) {
                            context.getString(R.string.pm_notification_someone_invite, fromUserName)
                        } else {
                            context.getString(R.string.pm_notification_someone_send_you_pm,
                                fromUserName)
                        }
                    // The push id joins type value, forum id, message id and time.
                    val pushId =
                        "${pushType.value}-$fid-$did-${System.currentTimeMillis()}"
                    val pendingIntent: PendingIntent
                    // A PM opens PMContentActivity with an inbox PrivateMessage built from the
                    // extras; a conversation opens TkConversationActivity with only its id set.
                    // Both carry the forum id, the event name, from value 3 and back-to value 5.
                    if (PushType.PM == pushType) {
                        val privateMessage = PrivateMessage()
                        privateMessage.isInbox = true
                        privateMessage.msgId = did
                        privateMessage.msgSubject = subject
                        privateMessage.msgFrom = fromUserName
                        privateMessage.msgFromId = fromUid
                        val requestCode = createNotificationId(PushType.PM)
                        val mIntent = Intent(context, PMContentActivity::class.java)
                        mIntent.putExtra("PrivateMessage", privateMessage)
                        mIntent.putExtra("melvodex_forum_id", fid)
                        mIntent.putExtra("intent_from", FROM_PUSH)
                        mIntent.putExtra("intent_backto", 5)
                        mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        mIntent.putExtra("amplitudeType", eventName)
                        pendingIntent = PendingIntent.getActivity(context,
                            requestCode, mIntent, PendingIntent.FLAG_IMMUTABLE)
                    } else {
                        val conversation = Conversation()
                        conversation.conv_id = did
                        val requestCode = createNotificationId(PushType.CONV)
                        val mIntent = Intent(context, TkConversationActivity::class.java)
                        mIntent.putExtra("conversation", conversation)
                        mIntent.putExtra("melvodex_forum_id", fid)
                        mIntent.putExtra("amplitudeType", eventName)
                        mIntent.putExtra("intent_from", FROM_PUSH)
                        mIntent.putExtra("intent_backto", 5)
                        mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        pendingIntent = PendingIntent.getActivity(context,
                            requestCode, mIntent, PendingIntent.FLAG_IMMUTABLE)
                    }
                    // Whether the fetch succeeds or fails the same title and message are shown;
                    // only the avatar lookup data differ.
                    ForumFetchAction(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                        .subscribe(
                            { forum ->
                                showForumPush(push_icon, pushTitle, message, pendingIntent, pushId.hashCode(),
                                    PushChannel.PM_OR_CONV, forum, fromUid)
                            },
                            {
                                showForumPush(push_icon, pushTitle, message, pendingIntent, pushId.hashCode(),
                                    PushChannel.PM_OR_CONV)
                            })
                }
            }

            PushType.QUOTE -> {
                val bundle = intent.extras
                if (bundle != null) {
                    val fid = r_2.t0(bundle.getString("fid", "0"))
                    val fname = bundle.getString("fname", getAppName())
                    val title = bundle.getString("title", "")
                    val contentId = bundle.getString("did", "")
                    val postId = bundle.getString("pid", "")
                    val fromUserName = bundle.getString("author", "")
                    val fromUid = bundle.getString("authorid", "")
                    val feedId = bundle.getString("feed_id", "")
                    val avatarUrl = bundle.getString("author_avatar", "")
                    val ev = bundle.getString("event", "")
                    // Quote pushes need a forum id and content id and open the quoted post in
                    // bottom mode with from value 4.
                    if (fid != 0 && !StringUtils.isEmpty(contentId)) {
                        val pendingText = context.getString(R.string.notificationme_someone_quoted_your_post, fromUserName, title)
                        val pushId =
                            "${pushType.value}-$fid-$contentId-${System.currentTimeMillis()}"
                        val pendingIntent = createPendingIntent(pushType, fid, contentId, postId,
                            feedId,
                            MODE_BOTTOM, pushId, FROM_PUSH_4, ev)
                        val notificationId = pushId.hashCode()
                        ForumFetchAction(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(
                            AndroidSchedulers.mainThread())
                            .subscribe(
                                { forum ->
                                    showForumPush(avatarUrl, forum.name, pendingText, pendingIntent,
                                        notificationId, PushChannel.QUOTE, forum,
                                        fromUid)
                                },
                                {
                                    // On fetch failure the bundle forum name replaces the fetched
                                    // one.
                                    showForumPush(avatarUrl, fname, pendingText, pendingIntent,
                                        notificationId, PushChannel.QUOTE)
                                })
                    }
                }
            }

            PushType.MENTION -> {
                val bundle = intent.extras
                if (bundle != null) {
                    val fid = r_2.t0(bundle.getString("fid", "0"))
                    val fname = bundle.getString("fname", getAppName())
                    val title = bundle.getString("title", "")
                    val contentId = bundle.getString("did", "")
                    val postId = bundle.getString("pid", "")
                    val fromUserName = bundle.getString("author", "")

                    val fromUid = bundle.getString("authorid", "")
                    val avatarUrl = bundle.getString("author_avatar", "")
                    val feedId = bundle.getString("feed_id", "")
                    val ev = bundle.getString("event", "")
                    // Mention pushes return early instead of nesting the check, with the same
                    // requirement of forum id and content id.
                    if (fid == 0 || StringUtils.isEmpty(contentId)) {
                        return
                    }

                    // This id puts the enum's string form, not its value, first.
                    val pushId =
                        "$pushType-$fid-$contentId-${System.currentTimeMillis()}"
                    val pendingText = context.getString(R.string.notificationme_someone_mentioned_you, fromUserName, title)
                    val pendingIntent = createPendingIntent(pushType, fid, contentId, postId,
                        feedId,
                        MODE_BOTTOM, pushId, FROM_PUSH_4, ev)
                    val notificationId = pushId.hashCode()
                    // Same success and fallback pattern as QUOTE, on the mention channel.
                    ForumFetchAction(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                        .subscribe(
                            {forum ->
                                showForumPush(avatarUrl, forum.name, pendingText, pendingIntent,
                                    notificationId, PushChannel.MENTION, forum,
                                    fromUid)
                            },
                            {
                                showForumPush(avatarUrl, fname, pendingText, pendingIntent,
                                    notificationId, PushChannel.MENTION)
                            })
                }
            }

            PushType.LIKE,
            PushType.THANK -> {
                val bundle = intent.extras
                if (bundle != null) {
                    val fid = r_2.t0(bundle.getString("fid", "0"))
                    val fname = bundle.getString("fname", getAppName())
                    val title = bundle.getString("title", "")
                    val contentId = bundle.getString("did", "")
                    val postId = bundle.getString("pid", "")
                    val fromUserName = bundle.getString("author", "")
                    val fromUid = bundle.getString("authorid", "")
                    val feedId = bundle.getString("feed_id", "")
                    val avatarUrl = bundle.getString("author_avatar", "")
                    val ev = bundle.getString("event", "")
                    // Like and thank pushes need a forum id and content id.
                    if (fid == 0 || StringUtils.isEmpty(contentId)) {
                        return
                    }

                    val pushType = pushType
                    val pendingText: String

                    // The text uses the liked or the thanked wording by type, with the author and
                    // title.
                    pendingText = if (PushType.LIKE == pushType) context.getString(R.string.notificationme_someone_liked_your_post, fromUserName, title) else context.getString(R.string.notificationme_someone_thanked_your_post, fromUserName, title)
                    val pushId =
                        "${pushType.value}-$fid-$contentId-${System.currentTimeMillis()}"
                    // Both types open the post in bottom mode with from value 4 on one shared
                    // channel.
                    val pendingIntent = createPendingIntent(pushType, fid, contentId, postId,
                        feedId,
                        MODE_BOTTOM, pushId, FROM_PUSH_4, ev)
                    val notificationId = pushId.hashCode()
                    ForumFetchAction(context).fetchForum(fid).subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                        .subscribe(
                            {forum ->
                                showForumPush(avatarUrl, forum.name, pendingText, pendingIntent,
                                    notificationId, PushChannel.LIKE_OR_THANK, forum,
                                    fromUid)
                            },
                            {
                                showForumPush(avatarUrl, fname, pendingText, pendingIntent,
                                    notificationId, PushChannel.LIKE_OR_THANK)
                            })
                }
            }
            else -> {
            }
        }
    }

    /**
     * Loads the notification's large icon into a ForumImageSubscriber built with this handler and
     * the texts, and leaves the notification itself to that subscriber. With a known forum and no
     * avatar URL, it first looks up the author's avatar for that forum.
     */
    fun showForumPush(pic_url: String, forumName: String, message: String, pendingIntent: PendingIntent,
                      notificationId: Int, from: PushChannel, forum: MelvodexForum? = null, postUserId: String? = null) {
        var url = pic_url
        var finalId = 0
        // Images are sized to the platform's notification large-icon height, in pixels.
        val size = context.resources.getDimension(android.R.dimen.notification_large_icon_height).toInt()

        val target =
            ForumImageSubscriber(
                this,
                forumName,
                message,
                pendingIntent,
                notificationId,
                from,
                null
            )

        // Nothing is loaded when the context is a finishing Activity; any other context loads.
        if (context !is Activity || !context.isFinishing) {
            if (forum != null) {
                // finalId stays 0 without a forum and goes into the ImageRequest with the URL.
                finalId = forum.id
                // without an avatar, fall back to the author's avatar on the forum
                if (StringUtils.isEmpty(url) && finalId != 0 && StringUtils.isNotEmpty(postUserId) && !"0".equals(postUserId, ignoreCase = true)) {
                    // With a stored forum status r_2.G gives the avatar URL; otherwise, for a
                    // forum whose isTtg flag is set, r_2.M does; otherwise the URL stays empty.
                    val fStatus = AppSession.AppSessionHolder.instance.getForumStatus(forum.id)
                    url = if (fStatus != null) {
                        r_2.G(fStatus, postUserId)
                    } else if (forum.isTtg) {
                        r_2.M(forum, postUserId)
                    } else {
                        url
                    }
                }
            }
            // The bitmap is loaded at a square size and delivered through ImageTargetAdapter to
            // the subscriber.
            j_2.s(context).asBitmap()
                .load(ImageRequest(url, finalId))
                .override(size, size)
                .into(ImageTargetAdapter(target))
        }
    }

    /**
     * Loads the daily-pick topic picture into a TopTopicImageSubscriber on the TOP_TOPIC channel,
     * sized by the first value of DeviceUtils.getScreenSize.
     */
    private fun downLoadIvImage(imageUrl: String, title: String, message: String, pendingIntent: PendingIntent, notificationId: Int) {
        val size = DeviceUtils.getScreenSize(context)[0]
        val target = TopTopicImageSubscriber(this, title, message, pendingIntent, notificationId,
            PushChannel.TOP_TOPIC, null)
        // The subscriber is built first, but a finishing Activity context returns before any load
        // starts.
        if (context is Activity && context.isFinishing) {
            return
        }
        j_2.s(context).asBitmap().load(imageUrl).override(size, size).into(ImageTargetAdapter(target))
    }

    /**
     * Builds a PendingIntent that opens ThreadActivity at a topic or post, with params that record
     * which push opened it. Most thread-type pushes use it.
     */
    fun createPendingIntent(type: PushType, fid: Int, tid: String, postId: String?, feedId: String?,
                            mode: Int, pushId: String, from: Int, event: String?): PendingIntent {
        // The Topic carries only the topic id and the optional post id that the thread screen
        // jumps to.
        val melvodexIntent = Topic().apply {
            id = tid
            this.postId = postId
        }
        // The PushNotification record carries the push id, feed id and type value into the thread
        // screen.
        val notification = PushNotification()
        notification.pushId = pushId
        notification.feedId = feedId
        notification.type = type.value
        val builder = `OpenThreadBuilder$ThreadParams`().apply {
            // The from value is stored in replyCount, and the thread is opened read-only at scroll
            // position 3 with the event name as extra data.
            this.replyCount = from
            this.isReadOnly = true
            this.topic = melvodexIntent
            this.loadMode = mode
            this.forumId = fid
            this.scrollPosition = 3
            this.extraData = event
            this.pushNotification = notification
            // Only TOP_TOPIC pushes mark the thread params sticky.
            this.isSticky = PushType.TOP_TOPIC == type
        }
        // A fresh request code per call keeps each push's PendingIntent separate, unless two of
        // the same type are made in the same millisecond.
        val requestCode = createNotificationId(type)
        val intent = Intent(context, ThreadActivity::class.java)
        intent.putExtra("forum_thread_params", builder)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        // FLAG_IMMUTABLE keeps the receiver from changing the intent's extras.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * FROM_PUSH and FROM_PUSH_3 share the value 3; the FROM_PUSH values are passed as from or
     * intent_from, and the MODE values as loadMode.
     */
    companion object {
        private const val FROM_PUSH = 3
        private const val FROM_PUSH_2 = 2
        private const val FROM_PUSH_7 = 7
        private const val FROM_PUSH_3 = 3
        private const val FROM_PUSH_4 = 4
        private const val MODE_TIME = 1
        private const val MODE_BOTTOM = 4
        /**
         * Extra keys the daily-pick topic push reads for its image, title and text.
         */
        private const val TOPIC_IMAGE = "topic_image"
        private const val PICK_TITLE = "pick_title"
        private const val PICK_CONTENT = "pick_content"

        /**
         * Returns one of two fixed app names based on the single-forum flag; it is the default
         * forum name and the default daily-pick title.
         */
        @JvmStatic
        fun getAppName(): String {
            return if (AppConfig.instance.isSingleForumApp) "GarageBoard" else "ForumHub"
        }

        /**
         * Hashes the type value with the current time, so codes differ across calls but repeat
         * within one millisecond, and two different strings can hash to the same number.
         */
        @JvmStatic
        fun createNotificationId(type: PushType): Int {
            return "PushType-${type.value}-${System.currentTimeMillis()}".hashCode()
        }
    }
}
