/*
 * Reloads the profile shown by a ProfileFragment when its refresh control is clicked, but only
 * when the forum status is logged in. Any exception thrown during the refresh is caught and
 * ignored.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

import com.melvodex.base.forum.ForumStatus;

public final class ProfileRefreshClickListener implements View.OnClickListener {

    public final ProfileViewHolder holder;

    public ProfileRefreshClickListener(ProfileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The holder's adapter listener must be a ProfileFragmentListener. This cast sits outside the try.
        ProfileFragment fragment = ((ProfileFragmentListener) holder.adapterListener).fragment;
        try {
            ForumStatus forumStatus = fragment.forumStatus;
            // A null forum status or a logged-out user makes the click do nothing.
            if (forumStatus != null && forumStatus.isLogin()) {
                ProfileFragment.refreshProfile(fragment);
            }
        } catch (Exception ignored) {
        }
    }
}
