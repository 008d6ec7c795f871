/*
 * Dialog button handler that clears the activity's pollEditor; the which index is ignored, so any
 * button bound to it clears.
 */
package app.poll.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

public final class PollClearClickListener implements DialogInterface.OnClickListener {
    public final CreatePollActivity activity;

    public PollClearClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.pollEditor.clear();
    }
}
