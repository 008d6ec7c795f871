/*
 * Turns a deep link into a screen launch by switching on the target's link type and starting the
 * matching activity with extras built from the target and the link's forum. Codes 1 to 7 restart
 * the entry activity on a given tab. Code 9 handles VIP status, 65536 hands a URL on, and the
 * remaining codes open forum-scoped screens (threads, blogs, forum menus, profiles, messages)
 * keyed by linkData.forum.id. A null link or null target returns without doing anything, and an
 * unlisted type falls through the when with no effect. The object holds no state, so each call
 * depends only on its arguments and the session and preference stores it reads or writes.
 */
package com.syledor.tapatalkpro.link

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity
import com.syledor.tapatalkpro.forum.pm.PMContentActivity
import com.syledor.tapatalkpro.forum.thread.ThreadActivity
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.util.OpenForumProfileBuilder.ProfileParams
import model.DeepLinkTarget
import model.LinkData
import app.forum.order.AppUtils
import navigation.ActivityHelper
import app.session.UserSession
import app.links.ThreadOpener
import app.util.ToastUtils
import font.FontUtils

/**
 * Stateless singleton, so callers use LinkRouter.openLink directly and no instance is created.
 */
object LinkRouter {
    /**
     * Launches at most one screen per call from the given activity, and returns early on the VIP
     * path of type 9.
     */
    fun openLink(activity: Activity, linkData: LinkData?) {
        if (linkData == null) {
            return
        }

        // A link with no target is ignored, the same as a null link.
        val target: DeepLinkTarget = linkData.target ?: return
        // Integer codes pick the branch. Several codes share a destination, such as 19 and 262, or
        // 18 and 256.
        when (target.linkType) {
            // Tab branches store the current tab first and then start the entry activity with a
            // location_tag naming the same section.
            6 -> {
                FontUtils.setCurrentTab(activity, "tab_me")
                val it3 = Intent(activity, AccountEntryActivity::class.java)
                it3.putExtra("location_tag", "me")
                // NEW_TASK together with CLEAR_TASK clears the existing task, so the entry
                // activity becomes its only root and Back from it does not return to the calling
                // screen.
                it3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(it3)
            }
            7 -> {
                FontUtils.setCurrentTab(activity, "tab_home")
                val it9 = Intent(activity, AccountEntryActivity::class.java)
                it9.putExtra("location_tag", "home")
                it9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(it9)
            }
            1 -> {
                FontUtils.setCurrentTab(activity, "tab_feed")

                val it1 = Intent(activity, AccountEntryActivity::class.java)
                it1.putExtra("location_tag", "feed")
                it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(it1)
            }
            // Types 3 and 4 open the same notification tab and differ only in the
            // notification_lastvisit value written: 1 here, 0 in type 4.
            3 -> {
                FontUtils.setCurrentTab(activity, "tab_notification")
                // apply() queues the preference write asynchronously, so the value may not be on
                // disk yet when the activity starts.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().run {
                    putInt("notification_lastvisit", 1)
                    apply()
                }
                val it4 = Intent(activity, AccountEntryActivity::class.java)
                it4.putExtra("location_tag", "notification")
                FontUtils.setCurrentTab(activity, "tab_notification")
                it4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(it4)
            }
            4 -> {
                FontUtils.setCurrentTab(activity, "tab_notification")
                PreferenceManager.getDefaultSharedPreferences(activity).edit().run {
                    putInt("notification_lastvisit", 0)
                    apply()
                }
                val it2 = Intent(activity, AccountEntryActivity::class.java)
                it2.putExtra("location_tag", "notification")
                FontUtils.setCurrentTab(activity, "tab_notification")
                it2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(it2)
            }
            2 -> {
                FontUtils.setCurrentTab(activity, "tab_inbox")
                val it5 = Intent(activity, AccountEntryActivity::class.java)
                it5.putExtra("location_tag", "inbox")
                it5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(it5)
            }
                // Users who are VIP or VIP-plus land on the home tab with a toast and return
                // early. Everyone else goes to the purchase screen.
                9 -> {
                if (UserSession.getInstance().isVip() || UserSession.getInstance().isVipPlus()) {
                    val it5 = Intent(activity, AccountEntryActivity::class.java)
                    it5.putExtra("location_tag", "home")
                    FontUtils.setCurrentTab(activity, "tab_home")
                    it5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activity.startActivity(it5)
                    ToastUtils.showToast("Congratulation, You're vip now!")
                    return
                }
                // The if has no braces, so it guards only the tracker call, and the purchase
                // screen on the next line opens for every non-VIP user.
                if (!UserSession.getInstance().hasPurchased()) MelvodexTracker.getInstance()
                    .logEvent("EmailWinBack")
                VipPurchaseActivity.startPurchaseActivity(activity, "EmailWinBack")
            }
            65536 -> {
                // The link's own URL is preferred. The target URL is used only when url is null.
                val url = linkData.url

                if (url != null) {
                    // linkData.url is already smart-cast to non-null on this branch.
                    kotlin.jvm.internal.r_2.n0(activity, url)
                } else {
                    kotlin.jvm.internal.r_2.n0(activity, target.url)
                }

            }

            // Opens a thread by topic id, using the link's forum id as the forum for the thread
            // screen.
            17 -> {

                    val intent20 = Intent(activity, ThreadActivity::class.java)
                    intent20.putExtra("topic_id", target.topicId)
                    intent20.putExtra("melvodex_forum_id", target.forumId)
                    intent20.putExtra("need_get_config", true)
                    intent20.putExtra("melvodex_forum_id", linkData.forum.id)
                    intent20.putExtra("intent_from", 1)
                    intent20.putExtra("intent_backto", target.backTo)
                    intent20.putExtra(
                        "origin",
                        ThreadOpener.buildSourceTag("link", true)
                    )
                    // openMode is passed as the string "1", not an int, and is added only when
                    // openRecent is true. Otherwise the extra is absent.
                    if (target.openRecent) {
                        intent20.putExtra("openMode", "1")
                    }
                    activity.startActivity(intent20)

            }

            // Blog screen keyed by blogId, with the same source tag, config flag and back target
            // as the thread branches.
            19, 262 -> {

                    val intent7 = Intent(activity, BlogActivity::class.java)
                    intent7.putExtra("need_get_config", true)
                    intent7.putExtra(
                        "origin",
                        ThreadOpener.buildSourceTag("link", true)
                    )
                    intent7.putExtra("blogId", target.blogId)
                    intent7.putExtra("melvodex_forum_id", linkData.forum.id)
                    intent7.putExtra("intent_from", 1)
                    intent7.putExtra("intent_backto", target.backTo)
                    activity.startActivity(intent7)

            }

            // Opens the forum's sliding-menu screen with no topic or sub-forum id, only the link's
            // forum.
            18, 256 -> {
                val intent9 = Intent(activity, SlidingMenuActivity::class.java)
                intent9.putExtra("melvodex_forum_id", linkData.forum.id)
                intent9.putExtra("need_get_config", true)
                intent9.putExtra("intent_from", 1)
                intent9.putExtra("intent_backto", target.backTo)
                activity.startActivity(intent9)
            }

            // Lite-mode forums get the same screen as types 18 and 256. All others open the
            // sub-forum view.
            257 -> {
                val forum: MelvodexForum = linkData.forum
                // Only isLiteMode decides the branch. The target's forumId is used only in the
                // non-lite path.
                if (forum.isLiteMode) {
                    val intent9 = Intent(activity, SlidingMenuActivity::class.java)
                    intent9.putExtra("melvodex_forum_id", linkData.forum.id)
                    intent9.putExtra("need_get_config", true)
                    intent9.putExtra("intent_from", 1)
                    intent9.putExtra("intent_backto", target.backTo)
                    activity.startActivity(intent9)
                } else {
                    // Non-lite forums open the sytaria directly. Back navigation is fixed to 16
                    // here instead of target.backTo.
                    val sytaRiaIntent = Intent(activity, SytaRiaActivity::class.java)
                    // This branch sets neither need_get_config nor intent_from, unlike the other
                    // forum branches.
                    sytaRiaIntent.putExtra("melvodex_forum_id", forum.id)
                    sytaRiaIntent.putExtra("sytaria_id", target.forumId)
                    sytaRiaIntent.putExtra("sytaria_id", target.forumId)
                    sytaRiaIntent.putExtra("intent_backto", 16)
                    activity.startActivity(sytaRiaIntent)
                    // Called only after startActivity, and only on this sytaria path.
                    ActivityHelper.onStarted(activity)
                }
            }

            // Opens a forum user profile through an implicit VIEW intent rather than a named
            // activity class.
            263 -> {
                val directoryId: Int = linkData.forum.id
                val paramsBuildbeds = ProfileParams()
                val intentbeds: Intent = AppUtils.createIntent("android.intent.action.VIEW")
                intentbeds.setData(
                    Uri.parse(
                        activity.applicationContext.packageName + "://profile/view_forum_profile"
                    )
                )
                // The forum id goes both into the params object and as a separate
                // melvodex_forum_id extra.
                paramsBuildbeds.forumId = directoryId
                intentbeds.putExtra("melvodex_forum_id", directoryId)
                // userId is converted to a string because the profile params carry it as text.
                paramsBuildbeds.userId = target.userId.toString()
                paramsBuildbeds.userName = target.username
                paramsBuildbeds.isOwnProfile = false
                paramsBuildbeds.intentFrom = 1
                paramsBuildbeds.intentBackTo = target.backTo
                intentbeds.putExtra("forum_profile", paramsBuildbeds)
                // requestCode is not set in this branch, so which start method runs depends on the
                // value ProfileParams starts with. Only a non-zero code uses
                // startActivityForResult.
                if (paramsBuildbeds.requestCode != 0) {
                    activity.startActivityForResult(intentbeds, paramsBuildbeds.requestCode)
                } else {
                    activity.startActivity(intentbeds)
                }
            }

            260 -> {
                // Opens a private message by id only, so the content screen must load the rest of
                // the message itself.
                val intent = Intent(activity, PMContentActivity::class.java)
                val pm = PrivateMessage()
                pm.msgId = target.messageId
                // Marked as an inbox message, so a link of this type is always treated as received
                // rather than sent.
                pm.setInbox(true)
                intent.putExtra("PrivateMessage", pm)
                intent.putExtra("need_get_config", true)
                intent.putExtra("melvodex_forum_id", linkData.forum.id)
                intent.putExtra("intent_from", 1)
                intent.putExtra("intent_backto", target.backTo)
                activity.startActivity(intent)
            }
            261 -> {
                // Conversation screen keyed by conv_id, with the same forum, config, source and
                // back extras as the message branch.
                val intent = Intent(activity, TkConversationActivity::class.java)
                intent.putExtra("conv_id", target.conversationId)
                intent.putExtra("melvodex_forum_id", linkData.forum.id)
                intent.putExtra("need_get_config", true)
                intent.putExtra("intent_from", 1)
                intent.putExtra("intent_backto", target.backTo)
                activity.startActivity(intent)
            }
            // Like type 17, but it also passes the page and per-page values, so the thread can
            // open at a given page.
            258 -> {
                val intent21 = Intent(activity, ThreadActivity::class.java)
                intent21.putExtra("topic_id", target.topicId)
                // The target forum id goes under "forumid" here. Type 17 puts it under
                // "melvodex_forum_id", where it is then overwritten.
                intent21.putExtra("forumid", target.forumId)
                // page and perpage are copied as they stand from the target, without range checks.
                intent21.putExtra("page", target.page)
                intent21.putExtra("perpage", target.perPage)
                intent21.putExtra("need_get_config", true)
                val forum = linkData.forum
                intent21.putExtra("melvodex_forum_id", forum.id)
                intent21.putExtra("intent_from", 1)
                intent21.putExtra("intent_backto", target.backTo)
                intent21.putExtra(
                    "origin",
                    ThreadOpener.buildSourceTag("link", true)
                )
                if (target.openRecent) {
                    intent21.putExtra("openMode", "1")
                }
                activity.startActivity(intent21)
            }
            // Opens the thread at a specific post: post_id names the post and getPost set to true
            // asks the thread screen to fetch it.
            259 -> {
                val intent18 = Intent(activity, ThreadActivity::class.java)
                intent18.putExtra("topic_id", target.topicId)
                intent18.putExtra("forumid", target.forumId)
                val forum = linkData.forum
                intent18.putExtra("melvodex_forum_id", forum.id)
                intent18.putExtra("need_get_config", true)
                intent18.putExtra("post_id", target.postId)
                intent18.putExtra("getPost", true)
                intent18.putExtra("intent_from", 1)
                intent18.putExtra("intent_backto", target.backTo)
                // No openRecent check here, unlike types 17 and 258, so openMode is never set when
                // jumping to a post.
                intent18.putExtra(
                    "origin",
                    ThreadOpener.buildSourceTag("link", true)
                )
                activity.startActivity(intent18)
            }


        }
    }
}
