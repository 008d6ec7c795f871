/*
 * Opens the following list when the following counter in a profile header is tapped.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

public final class FollowingClickListener implements View.OnClickListener {
    public final ProfileViewHolder holder;

    public FollowingClickListener(ProfileViewHolder holder) {
        this.holder = holder;
    }

    /**
     * The holder's item listener must implement ProfileActionCallback, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((ProfileActionCallback) holder.itemListener).openFollowingList();
    }
}
