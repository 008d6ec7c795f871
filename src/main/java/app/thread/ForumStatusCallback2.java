package app.thread;

import com.melvodex.base.forum.ForumStatus;

import app.dialog.AlertDialogHelper;

public final class ForumStatusCallback2 implements AlertDialogHelper.ForumLoginListener {
    public final ThreadFragment controller;

    public ForumStatusCallback2(ThreadFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void onForumStatusResult(boolean success, ForumStatus status, String errorText, String message, boolean isKeepDialog) {
        ThreadFragment controller = this.controller;
        // Runs regardless of success; the login's status is stored on the fragment before the
        // reply opens; a null status opens nothing.
        if (status == null) {
            return;
        }
        controller.forumStatus = status;
        controller.openReply();
    }
}
