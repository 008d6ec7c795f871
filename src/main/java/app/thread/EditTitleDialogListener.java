/*
 * Handles a choice in the list dialog offered for a first post that can be renamed. The tapped
 * item's text is compared, ignoring case, against the two labels given at construction. The edit
 * label shows loading and starts editing the post. The prefix label opens EditTitlePrefixActivity
 * with the forum id and topic.
 */
package app.thread;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.melvodex.postlib.model.PostData;

public final class EditTitleDialogListener implements DialogInterface.OnClickListener {

    private final ThreadFragment target;
    private final String editLabel;
    private final PostData data;
    private final String prefixLabel;

    public EditTitleDialogListener(ThreadFragment target, String editLabel, PostData data, String prefixLabel) {
        this.target = target;
        this.editLabel = editLabel;
        this.data = data;
        this.prefixLabel = prefixLabel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ThreadFragment fragment = target;
        AlertDialog alertDialog = (AlertDialog) dialog;
        // The label is read back from the dialog's list at the tapped position, so matching works
        // by text, not by index; this needs an AlertDialog built with setItems.
        String action = (String) alertDialog.getListView().getItemAtPosition(which);
        if (action.equalsIgnoreCase(editLabel)) {
            // Loading is shown before editPost, so editPost or its result path is what hides it.
            fragment.showLoading();
            fragment.editPost(data);
        } else if (action.equalsIgnoreCase(prefixLabel)) {
            EditTitlePrefixActivity.start(fragment.activity, fragment.forumStatus.getId(), fragment.topic);
        }
    }
}
