/*
 * Dialog button handler that removes one option row from the layout and the option at the same
 * position in pollOptions, which relies on both keeping the same order.
 */
package app.poll.ui;

import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

public final class RemovePollOptionClickListener implements DialogInterface.OnClickListener {
    public final CreatePollActivity activity;
    public final View view;

    public RemovePollOptionClickListener(CreatePollActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        CreatePollActivity createPollActivity = this.activity;
        View view = this.view;
        int indexOfChild = createPollActivity.optionsLayout.indexOfChild(view);
        // A view no longer in the layout gives -1, so a repeated removal changes nothing.
        if (indexOfChild >= 0) {
            createPollActivity.optionsLayout.removeView(view);
            createPollActivity.pollOptions.remove(indexOfChild);
        }
    }
}
