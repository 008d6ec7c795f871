package app.onboarding

import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator

/** The name field's checks show on the avatar page: its tip and whether it may be sent. */
class UsernameValidationCallback(val fragment: OnboardingAvatarFragment) : TextValidator.Callback {
    override fun onValidated(result: TextValidator.Result, message: String?) {
        OnboardingAvatarFragment.applyUsernameValidation(fragment, result, message)
    }
}
