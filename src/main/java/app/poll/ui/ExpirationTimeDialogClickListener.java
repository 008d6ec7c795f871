/*
 * Opens a single-choice dialog listing the poll run-time choices from R.array.expiration_time,
 * built on the activity's hostActivity. List taps and the positive button both report to one
 * PollExpirationCallback bound to the CreatePollActivity.
 */
package app.poll.ui;

import android.app.AlertDialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.PollChoiceClickListener;
import app.dialogs.PollDateClickListener;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.melvodex.trinitunercomv3forums.R;

public final class ExpirationTimeDialogClickListener implements View.OnClickListener {
    public final CreatePollActivity activity;

    public ExpirationTimeDialogClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CreatePollActivity activity = this.activity;
        PollExpirationCallback pollExpirationCallback = new PollExpirationCallback(activity);
        AppCompatActivity appCompatActivity = activity.hostActivity;
        String string = appCompatActivity.getResources().getString(R.string.run_poll_for);
        // Whatever expirationIndex holds is shown as the checked item when the dialog opens.
        int checkedItem = activity.expirationIndex;
        // Choice taps go to PollChoiceClickListener and the positive button to
        // PollDateClickListener, both wrapping the same callback; the negative button has no
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(appCompatActivity)
                .setTitle(string)
                .setSingleChoiceItems(appCompatActivity.getResources().getStringArray(R.array.expiration_time), checkedItem, new PollChoiceClickListener(pollExpirationCallback))
                .setPositiveButton(appCompatActivity.getResources().getString(R.string.dlg_positive_button), new PollDateClickListener(pollExpirationCallback))
                .setNegativeButton(appCompatActivity.getResources().getString(R.string.cancel), null)
                .show();
    }
}
