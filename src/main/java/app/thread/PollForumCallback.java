package app.thread;

import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.melvodex.base.forum.ForumStatus;

import app.dialog.AlertDialogHelper;

public final class PollForumCallback implements AlertDialogHelper.ForumLoginListener {
    public final ThreadFragment controller;

    public PollForumCallback(ThreadFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void onForumStatusResult(boolean success, ForumStatus status, String errorText, String message, boolean isKeepDialog) {
        ThreadFragment controller = this.controller;
        // Runs regardless of success; the status is stored on the fragment before launching, and a
        // null status launches nothing.
        if (status == null) {
            return;
        }
        controller.forumStatus = status;
        ThreadPollActivity.launch(controller.activity, status.getId(), controller.topic);
    }
}
