/*
 * Glide reports the avatar request here: on failure the listener sets the default drawable itself,
 * and on success it leaves display to Glide.
 */
package app.onboarding

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.melvodex.trinitunercomv3forums.R

/** The avatar that sign-in brought: when it does not load, the page shows the default avatar. */
class AvatarLoadListener(val fragment: OnboardingAvatarFragment) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // A null avatarView means there is no view to fill, so the failure passes without any
        // image change.
        fragment.avatarView?.setImageResource(R.drawable.default_avatar)
        // Returning true marks the failure as handled, so Glide does not put its own error
        // drawable over the default avatar.
        return true
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // False lets Glide give the drawable to its target as usual.
        return false
    }
}
