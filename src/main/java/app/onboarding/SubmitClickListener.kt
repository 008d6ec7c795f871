package app.onboarding

import android.preference.PreferenceManager
import android.view.View
import app.session.UserSession
import app.util.ToastUtils
import com.melvodex.base.config.TIDSignActionType
import com.melvodex.base.network.action.ProfileAction
import com.melvodex.base.network.engine.ApiResponse
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator
import signin.OnboardingNavigator
import signin.SignInHelper
import signin.SignInUtil

/**
 * The avatar page's button: a new account is made with the chosen name (by email and password, or
 * by the token that Google or Facebook gave), an existing one takes the name; then the picked
 * avatar is uploaded. A name that the service refuses shows under the field.
 */
class SubmitClickListener(val fragment: OnboardingAvatarFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = fragment.hostActivity ?: return
        val name = fragment.usernameInput!!.text.toString().trim()
        fragment.loadingDialog = SignInUtil(activity)
        fragment.loadingDialog!!.showProgress()
        val listener = OnboardingNavigator.ResultListener { result, response ->
            if (result) fragment.uploadAvatar() else refused(response)
        }
        if (fragment.mode != OnboardingAvatarFragment.MODE_SIGN_UP) {
            ProfileAction(activity).update(hashMapOf("username" to name)) { response ->
                val ok = response != null && response.success
                if (ok) PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(UserSession.KEY_USERNAME, name).apply()
                listener.onResult(ok, response)
            }
        } else if (fragment.actionType == TIDSignActionType.SIGN_UP) {
            SignInHelper(activity).signUp(fragment.email, name, fragment.password, listener)
        } else {
            SignInHelper(activity).signIn(fragment.token, fragment.email, fragment.actionType, name, "", false, listener)
        }
    }

    private fun refused(response: ApiResponse?) {
        UpdateCompleteCallback(fragment).onResult(false, response)
        if (response != null && response.code == CODE_NAME_TAKEN) {
            OnboardingAvatarFragment.applyUsernameValidation(fragment, TextValidator.Result.USERNAME_DUPLICATED, null)
        } else {
            ToastUtils.showToast(fragment.hostActivity, response?.message ?: fragment.getString(R.string.network_error))
        }
    }

    companion object {
        /** The service's code for a name that another account has. */
        const val CODE_NAME_TAKEN = 1124
    }
}
