/*
 * Opens a single-choice dialog of ban expiration options when BanUserActivity's expiration row is
 * tapped. The dialog starts with the activity's current expirationIndex checked. Only OK writes
 * the newly checked position back to that field and to the expirationText label.
 * BanUserActivity.onOptionsItemSelected later turns that index into a day, month or year offset.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.melvodex.trinitunercomv3forums.R;

public final class BanExpirationClickListener implements View.OnClickListener {
    /**
     * The activity whose expirationOptions are read and whose expirationIndex and expirationText
     * are written.
     */
    public final BanUserActivity banActivity;

    public BanExpirationClickListener(BanUserActivity banUserActivity) {
        this.banActivity = banUserActivity;
    }

    @Override
    public final void onClick(View v) {
        new AlertDialog.Builder(banActivity.activity)
                .setTitle(banActivity.activity.getResources().getString(R.string.ban_user_ban_expiration))
                .setSingleChoiceItems(banActivity.expirationOptions, banActivity.expirationIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The tapped choice is only marked in the list here. It is stored on OK,
                        // so Cancel leaves the stored index as it is.
                    }
                })
                .setPositiveButton(banActivity.activity.getResources().getString(R.string.dlg_positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // OK stores the checked index and updates the visible label.
                        banActivity.expirationIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // Uses the index just stored, so the label names the same option that
                        // onOptionsItemSelected will map to an offset.
                        banActivity.expirationText.setText(banActivity.expirationOptions[banActivity.expirationIndex]);
                    }
                })
                .setNegativeButton(banActivity.activity.getResources().getString(R.string.cancel), null)
                .show();
    }
}
