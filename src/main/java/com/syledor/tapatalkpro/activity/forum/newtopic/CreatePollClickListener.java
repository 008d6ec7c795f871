/*
 * Opens poll creation for the current forum, asking for a login first when the forum status is not
 * logged in. After a successful login the returned forum status replaces the activity's, the poll
 * screen opens with that forum's id, and the login tip is hidden. A failed login shows the
 * username argument in a toast.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.view.View;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.melvodex.base.forum.ForumStatus;

import app.dialog.AlertDialogHelper;
import app.util.ToastUtils;

public final class CreatePollClickListener implements View.OnClickListener {

    private final CreateTopicActivity activity;

    public CreatePollClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.forumStatus.isLogin()) {
            CreatePollActivity.start(activity.currentActivity, activity.forumStatus.getId(), 9);
        } else {
            new AlertDialogHelper(activity).showLoginDialog(activity.forumStatus, new AlertDialogHelper.ForumLoginListener() {
                @Override
                public void onForumStatusResult(boolean success, ForumStatus forum, String username, String password, boolean announce) {
                    if (success) {
                        // Stored before anything else so later steps in the activity see the
                        // logged-in status.
                        activity.forumStatus = forum;
                        CreatePollActivity.start(activity.currentActivity, forum.getId(),
                                9);
                        activity.loginTipView.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showToast(activity.currentActivity, username);
                    }
                }
            });
        }
    };
}
