/*
 * Shows the header's current profile again through the owning ProfileFragment, which it reaches
 * through the holder's adapter listener.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

public final class ProfileDetailClickListener implements View.OnClickListener {
    public final ProfileViewHolder holder;

    public ProfileDetailClickListener(ProfileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The adapter listener must be a ProfileFragmentListener, or the cast throws
        // ClassCastException.
        ProfileFragment fragment = ((ProfileFragmentListener) holder.adapterListener).fragment;
        fragment.showProfile(fragment.currentProfile, true);
    }
}
