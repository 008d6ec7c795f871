/*
 * Holds the CreatePollActivity for the poll expiration dialog's listeners; it declares no methods
 * of its own.
 */
package app.poll.ui;

import app.dialogs.AlertDialogs;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

public final class PollExpirationCallback implements AlertDialogs.LoginModCallback {
    public final CreatePollActivity activity;

    public PollExpirationCallback(CreatePollActivity activity) {
        this.activity = activity;
    }
}
