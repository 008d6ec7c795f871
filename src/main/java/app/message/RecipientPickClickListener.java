/*
 * Dialog list listener that takes the string at the chosen position from the action menu adapter
 * and passes it to CreateMessageActivity.handleInsertAction.
 */
package app.message;

import android.content.DialogInterface;

import app.forum.home.ActionMenuAdapter;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public final class RecipientPickClickListener implements DialogInterface.OnClickListener {
    public final CreateMessageActivity activity;
    public final ActionMenuAdapter adapter;

    public RecipientPickClickListener(CreateMessageActivity activity, ActionMenuAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, so it must lie within the adapter's items.
        String selected = adapter.getItem(which);
        CreateMessageActivity.handleInsertAction(activity, selected);
    }
}
