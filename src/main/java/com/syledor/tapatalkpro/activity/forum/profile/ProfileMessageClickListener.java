/*
 * Starts a message to the profile's user from a profile row. A logged-out user gets the login
 * dialog. A logged-in user with a loaded profile starts a conversation if the forum supports it,
 * or else a private message if those are enabled, or otherwise sees a messaging-unavailable
 * notice. The holder's adapter listener must be a ProfileFragmentListener, or the cast fails.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

import app.dialog.AlertDialogHelper;
import app.forum.AppUtils;

public final class ProfileMessageClickListener implements View.OnClickListener {

    public final ProfileViewHolder holder;

    public ProfileMessageClickListener(ProfileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ProfileFragment fragment = ((ProfileFragmentListener) holder.adapterListener).fragment;
        if (fragment.forumStatus.isLogin()) {
            // Nothing happens while the profile has not been loaded yet.
            if (fragment.profile != null) {
                // 1: conversation, 2: private message
                if (fragment.forumStatus.isSupportConversation()) {
                    fragment.startMessage(1);
                } else if (fragment.forumStatus.isPmEnable()) {
                    fragment.startMessage(2);
                } else {
                    AppUtils.showMessagingUnavailable(fragment.activity, fragment.forumStatus);
                }
            }
        } else {
            new AlertDialogHelper(fragment.activity).showLoginDialog(fragment.forumStatus, null);
        }
    }
}
