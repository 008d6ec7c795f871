/*
 * Login callback for a MessageTask: success stores the returned forum status on the task, and an
 * error clears the task's running flag; the error code, message and forum name go unused.
 */
package app.message;

import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.LoginAction;

public final class MessageTaskLoginCallback2 implements LoginAction.Callback {
    public final MessageTask task;

    public MessageTaskLoginCallback2(MessageTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(ForumStatus forumStatus) {
        task.forumStatus = forumStatus;
    }

    @Override
    public final void onError(int errorCode, String errorMessage, String forumName) {
        task.running = false;
    }
}
