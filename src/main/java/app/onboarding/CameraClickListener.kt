package app.onboarding

import android.view.View

/** The camera badge on the avatar offers the same camera-or-gallery choice as the avatar. */
class CameraClickListener(val fragment: OnboardingAvatarFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        OnboardingAvatarFragment.onAvatarClicked(fragment)
    }
}
