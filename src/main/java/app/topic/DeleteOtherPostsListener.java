/*
 * Check box listener that, when the box is ticked, shows the delete-all-posts dialog for the user
 * being banned.
 */
package app.topic;

import android.app.Activity;
import android.widget.CompoundButton;

import app.dialogs.AlertDialogs;

public final class DeleteOtherPostsListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity activity;
    public final String banName;

    public DeleteOtherPostsListener(Activity activity, String banName) {
        this.activity = activity;
        this.banName = banName;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unticking has no effect; only a tick opens the dialog.
        if (isChecked) {
            AlertDialogs.createDeleteAllPostsDialog(this.activity, this.banName).show();
        }
    }
}
