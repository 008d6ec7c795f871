package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

/**
 * Needs a ProfileFragmentListener as the adapter listener. A click reloads the profile through its
 * fragment.
 */
public final class ProfileRefreshClickListener implements View.OnClickListener {
    public final ProfileViewHolder holder;

    public ProfileRefreshClickListener(ProfileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ProfileFragmentListener listener = (ProfileFragmentListener) holder.adapterListener;
        listener.fragment.reloadProfile();
    }
}
