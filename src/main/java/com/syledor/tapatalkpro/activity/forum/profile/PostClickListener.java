/*
 * Opens the user's post list when the post counter in a profile header is tapped.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

public final class PostClickListener implements View.OnClickListener {
    public final ProfileViewHolder holder;

    public PostClickListener(ProfileViewHolder holder) {
        this.holder = holder;
    }

    /**
     * The holder's item listener must implement ProfileActionCallback, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((ProfileActionCallback) holder.itemListener).openPostList();
    }
}
