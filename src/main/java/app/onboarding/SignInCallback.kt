/*
 * Handles the sign-in result for a FollowRemoveCallback host. The loading dialog closes first on
 * both outcomes, and failure does nothing more. Success runs the same p_2 and n_2 steps as the
 * other callbacks, hides the keyboard from the host's input view and finishes onboarding. It posts
 * the feed sign-success event only when the host activity is an ObJoinActivity opened from a feed
 * card.
 */
package app.onboarding

import signin.OnboardingNavigator
import app.util.ActivityUtils
import app.util.AppEvent2
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.melvodex.base.network.engine.ApiResponse
import app.forum.order.AppUtils as OrderAppUtils

class SignInCallback(val host: FollowRemoveCallback) : OnboardingNavigator.ResultListener {
    override fun onResult(result: Boolean, response: ApiResponse?) {
        host.loadingDialog!!.dismissProgress()
        if (result) {
            val mAccounts = kotlin.jvm.internal.p_2.j(host.activity)
            if (mAccounts.size > 0) {
                kotlin.jvm.internal.n_2.q(host.activity)
            }
            kotlin.jvm.internal.n_2.p(host.activity)
            ActivityUtils.hideKeyboard(host.activity, host.inputView)
            OnboardingNavigator.finishOnboarding(host.activity, false)
            if(host.activity is ObJoinActivity
                    && (host.activity as ObJoinActivity).fromFeedCard) {
                OrderAppUtils.postEvent(AppEvent2("Event_name_feed_sign_success"))
            }
        }
    }
}
