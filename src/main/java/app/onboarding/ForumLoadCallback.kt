package app.onboarding

import signin.OnboardingNavigator
import com.melvodex.base.network.engine.ApiResponse

/**
 * OB结束时创建的回调函数
 * */
class ForumLoadCallback(val host: ProfileTabListener) : OnboardingNavigator.LoadCallback {
    /**
     * The dialog closes on either outcome, and only success continues.
     */
    override fun onForumsLoaded(success: Boolean, response: ApiResponse) {
        host.progressDialog.dismiss()
        if (success) {
            OnboardingNavigator.indexAppAndJumpBackToSplash(host.activity, false)
        }
    }
}
