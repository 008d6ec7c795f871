/*
 * Handles the result for an OnboardingAvatarFragment. For both outcomes it closes the loading
 * dialog and sends one analytics event, adding the failure reason only when a response is present.
 * On success it fills in the host from getActivity() if it is unset, hides the keyboard from the
 * username field and finishes onboarding.
 */
package app.onboarding

import signin.OnboardingNavigator
import app.ui.BaseActivity
import app.util.ActivityUtils
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.network.engine.ApiResponse

class UpdateCompleteCallback(val fragment: OnboardingAvatarFragment): OnboardingNavigator.ResultListener {
    override fun onResult(result: Boolean, response: ApiResponse?) {
        fragment.loadingDialog!!.dismissProgress()
        if (result) {
            val param = HashMap<String, Any>()
            param.put("Success", "true")
            MelvodexTracker.getInstance().sendEventWithParams("Update ：Update click Complete", param)
        } else {
            val param = HashMap<String, Any>()
            param.put("Success", "false")
            if (response != null) {
                param.put("Fail Reason", response.message)
            }
            MelvodexTracker.getInstance().sendEventWithParams(
                    "Update ：Update click Complete", param)
        }
        if (result) {
            if (fragment.hostActivity == null) {
                fragment.hostActivity = fragment.getActivity() as BaseActivity?
            }

            ActivityUtils.hideKeyboard(fragment.hostActivity, fragment.usernameInput)

            OnboardingNavigator.finishOnboarding(fragment.hostActivity, false)
        }
    }
}
