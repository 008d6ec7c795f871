/*
 * Finishes onboarding when clicked, but only if the host's activity is the interest screen. Each
 * selected forum gets its last-visit time and listOrder set to now and its visit count raised by
 * one, and is saved through FollowManager. A single follow-changed notice then follows with all
 * their keys. The onboarding flag is stored next; a logged-in user gets a subscription sync and a
 * feed refresh, and anyone else is sent to email sign-up.
 */
package app.onboarding

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import app.account2.FollowManager
import app.decoration.FollowRemoveCallback
import app.decoration.SubscriptionSync
import app.forum.AppUtils
import app.forum.order.AppUtils as FeedlistRefresher
import app.session.UserSession
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.model.MelvodexForum
import kotlin.jvm.internal.r_2

/**
 * 用于OB 完成选择后点击的监听器
 * */
class FinishOnboardingClickListener(val host: ProfileTabListener) : View.OnClickListener {
    override fun onClick(v: View) {
        val context: Activity? = host.activity
        if (context is ObInterestActivity) {
            val forums = context.selectedForums
            if (!r_2.U(forums)) {
                val followManager = FollowManager.Holder.INSTANCE
                var forum: MelvodexForum
                for (melvodexForum in forums) {
                    forum = melvodexForum
                    forum.setLastVisitTimestamp(System.currentTimeMillis())
                    forum.visitCounts = forum.visitCounts + 1
                    // listOrder comes from the same millisecond clock as the visit stamp, read
                    // again for each forum.
                    forum.listOrder = System.currentTimeMillis()
                    followManager.updateForum(forum)
                }
                FollowRemoveCallback.onFollowChanged(AppUtils.joinForumKeys(forums))
            }
            MelvodexTracker.getInstance().logEvent("ob_finish")
            // Written with apply, whether or not any forum was selected.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("is_onboarding_user", true).apply()
            if (UserSession.getInstance().isLoggedIn()) {
                SubscriptionSync.getInstance().sync()
                FeedlistRefresher.postRefreshFeedlist()
            } else {
                val intent = Intent(context, ObJoinActivity::class.java)
                intent.putExtra("function", "email_sign_up")
                context.startActivity(intent)
            }
            // Logged only for these two entry types, after navigation has started.
            if ("type_for_end_ob" == host.entryType || "type_end_ob_search" == host.entryType) {
                MelvodexTracker.getInstance().logEventWithValue("ob_result_click", "Type","Email")
            }
        }
    }
}
