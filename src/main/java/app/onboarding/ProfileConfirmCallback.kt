/*
 * Handles the sign-in result for a LoginFragment2. On success it runs n_2.q only when the list
 * from p_2.j is non-empty, then always runs n_2.p. It then starts a SyncTask that holds the
 * followed forums and reports to OnForumFound. On failure it only dismisses the host's loading
 * dialog.
 */
package app.onboarding

import app.account2.FollowManager
import signin.OnboardingNavigator
import app.sync.SyncTask
import com.melvodex.base.network.engine.ApiResponse

class ProfileConfirmCallback(val host: LoginFragment2): OnboardingNavigator.ResultListener {
    override fun onResult(result: Boolean, response: ApiResponse?) {
        if (result) {
            val mAccounts = kotlin.jvm.internal.p_2.j(host.activity)
            if (mAccounts.size > 0) {
                kotlin.jvm.internal.n_2.q(host.activity)
            }
            kotlin.jvm.internal.n_2.p(host.activity)

            val task = SyncTask(host.activity)
            task.followedIds = kotlin.jvm.internal.r_2.l0(FollowManager.Holder.INSTANCE.getFollowedForums(host.activity))
            task.execute(OnForumFound(host), true, true, true, true)
        } else {
            host.loadingDialog.dismissProgress()
        }
    }
}
