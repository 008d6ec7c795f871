package app.onboarding

import android.view.View

/** A tap on the avatar asks for the storage permission and offers the camera or the gallery. */
class AvatarClickListener(val fragment: OnboardingAvatarFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        OnboardingAvatarFragment.onAvatarClicked(fragment)
    }
}
