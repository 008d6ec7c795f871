/*
 * Click handler for a locked profile row that shows a dialog saying membership is required to see
 * the profile.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

import app.dialog.AlertDialogHelper;
import app.ui.BaseActivity;

import com.melvodex.trinitunercomv3forums.R;

public final class LockClickListener implements View.OnClickListener {

    public final ProfileAdapter.ProfileItemListener listener;
    public final View itemView;

    public LockClickListener(ProfileAdapter.ProfileItemListener listener, View itemView) {
        this.listener = listener;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View view) {
        // The listener must be a ProfileActionCallback or this cast fails. Its profile fragment
        // supplies the activity and forum for the dialog.
        ProfileFragment fragment = ((ProfileActionCallback)this.listener).profile;
        // No dialog is shown when the fragment has no forum status.
        if (fragment.forumStatus != null) {
            BaseActivity activity = fragment.activity;
            AlertDialogHelper dialogHelper = new AlertDialogHelper(activity);
            dialogHelper.message = activity.getString(R.string.required_membership_profile);
            dialogHelper.show(fragment.forumStatus, null);
        }
    }
}
