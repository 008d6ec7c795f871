/*
 * Handles the Next button of the onboarding forum search. Each chosen forum gets a fresh visit
 * time, one more visit and a list order of now before it is saved; then the flow either finishes
 * onboarding or moves on to ObInterestActivity.
 */
package app.decoration

import android.content.Intent
import android.view.View
import app.account2.FollowManager
import app.forum.AppUtils
import signin.OnboardingNavigator
import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.model.MelvodexForum
import kotlin.jvm.internal.r_2

class NextClickListener(val activity: ObForumSearchActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!r_2.U(activity.forums)) {
            val followManager = FollowManager.Holder.INSTANCE
            var entity: MelvodexForum
            var i = 0
            while (i < activity.forums.size) {
                entity = activity.forums[i]
                entity.lastVisitTimestamp = System.currentTimeMillis()
                // The count goes through toInt() and rises by one, e.g. 3 becomes 4.
                entity.visitCounts = (entity.visitCounts.toInt() + 1)
                entity.listOrder = System.currentTimeMillis()
                followManager.updateForum(entity)
                i++
            }
            FollowRemoveCallback.update(AppUtils.joinForumKeys(activity.forums))
        }
        // The feed branch returns early, so the two tracking events below are logged only when the
        // flow moves on to ObInterestActivity.
        if ("type_for_feed" == activity.type) {
            OnboardingNavigator.finishOnboarding(activity)
            return
        } else {
            val intent = Intent(activity, ObInterestActivity::class.java)
            intent.putExtra("key_data_from", "type_end_ob_search")
            activity.startActivity(intent)
        }
        MelvodexTracker.getInstance().logEventWithValue("ob_search_click", "Type", "Next")
        MelvodexTracker.getInstance().logEventWithValue("ob_search_next", "Num", activity.forums.size)
    }
}
