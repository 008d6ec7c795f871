package app.onboarding

import signin.OnboardingNavigator
import com.melvodex.base.network.engine.ApiResponse
import kotlin.jvm.internal.n_2
import kotlin.jvm.internal.p_2

/**
 * OB结束时创建的回调函数
 * */
class ForumLoadCallback(val host: ProfileTabListener) : OnboardingNavigator.LoadCallback {
    /**
     * The dialog closes on either outcome, and only success continues. n_2.q is called only when
     * p_2.j(host.activity) is non-empty.
     */
    override fun onForumsLoaded(success: Boolean, response: ApiResponse) {
        host.progressDialog.dismiss()
        if (success) {
            if (p_2.j(host.activity).size > 0) {
                n_2.q(host.activity)
            }
            n_2.p(host.activity)
            OnboardingNavigator.indexAppAndJumpBackToSplash(host.activity, false)
        }
    }
}
