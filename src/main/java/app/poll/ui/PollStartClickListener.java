/*
 * Dialog button handler that starts the poll by calling startPoll on the activity, ignoring which
 * button index triggered it.
 */
package app.poll.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

public final class PollStartClickListener implements DialogInterface.OnClickListener {
    public final CreatePollActivity activity;

    public PollStartClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int flag = CreatePollActivity.STATIC_FLAG;
        this.activity.startPoll();
    }
}
