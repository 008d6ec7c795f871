/*
 * Handles the sign-in result for an EmailLoginFragment. On success it reads the default shared
 * preferences and runs n_2.q only when the list from p_2.j is non-empty. It then runs n_2.p in
 * every success case. Last, it starts a SyncTask that already holds the followed forums and passes
 * its result to a LinkNavigator for the same fragment. On failure it only closes the activity's
 * progress dialog, and only if that dialog is showing.
 */
package app.onboarding

import android.preference.PreferenceManager
import app.account2.FollowManager
import signin.OnboardingNavigator
import app.sync.SyncTask
import com.melvodex.base.network.engine.ApiResponse

class ObJoinCallback(val joinFragment: EmailLoginFragment) : OnboardingNavigator.ResultListener {
    override fun onResult(result: Boolean, response: ApiResponse?) {
        val mFragment = joinFragment
        if (result) {
            val isSso = PreferenceManager.getDefaultSharedPreferences(
                    mFragment.activity)
            isSso.edit()
            if (!isSso.getString("handle", "").equals("melvodexId", ignoreCase = true)) {

            }
            val accounts = kotlin.jvm.internal.p_2.j(mFragment.activity)
            if (accounts.size > 0) {
                kotlin.jvm.internal.n_2.q(mFragment.activity)
            }
            kotlin.jvm.internal.n_2.p(mFragment.activity)
            val task = SyncTask(mFragment.activity)
            // followedIds is set before execute, so the task starts with the followed forums
            // already in place.
            task.followedIds = kotlin.jvm.internal.r_2.l0(FollowManager.Holder.INSTANCE.getFollowedForums(mFragment.activity))
            task.execute(LinkNavigator(mFragment), true, true, true, true)
        } else {
            val act = mFragment.activity
            if (act.progressDialog != null && act.progressDialog!!.isShowing) {
                // Any exception from dismiss is swallowed, so the failure path never throws.
                try {
                    act.progressDialog!!.dismiss()
                } catch (ignored: Exception) {
                }

            }
        }
    }
}
