/*
 * Click handler that clears the activity's loading flag, then passes a "thread" status entry with
 * code 257 and the stored text to ForumStatusDialogHelper, together with the fragment's current
 * forum status.
 */
package app.thread;

import android.view.View;

import app.feed.ForumStatusDialogHelper;

public final class ThreadActionClickListener implements View.OnClickListener {
    public final ThreadFragment controller;
    public final CharSequence text;

    public ThreadActionClickListener(ThreadFragment controller, String text) {
        this.controller = controller;
        // Stored as a CharSequence and turned back into a String on each click.
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        ThreadFragment controller = this.controller;
        // Cleared before the status is handled, so the flag is already false when the helper runs.
        controller.activity.loading = false;
        ForumStatusDialogHelper.StatusInfo status = new ForumStatusDialogHelper.StatusInfo("thread",
                257, text.toString());
        ForumStatusDialogHelper.handleStatus(status, controller.activity, controller.forumStatus);
    }
}
