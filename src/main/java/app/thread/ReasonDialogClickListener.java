/*
 * Positive-button handler for the ban-reason dialog. It closes the dialog, reads the reason text
 * and the delete checkbox, and asks TopicRepository to ban the topic's real name with that reason.
 */
package app.thread;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import app.links.TopicRepository;

public final class ReasonDialogClickListener implements DialogInterface.OnClickListener {
    public final ThreadFragment fragment;
    public final CheckBox checkBox;
    public final EditText reasonInput;

    public ReasonDialogClickListener(ThreadFragment f, EditText et, CheckBox ck) {
        this.fragment = f;
        this.reasonInput = et;
        this.checkBox = ck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String reason = this.reasonInput.getText().toString();
        boolean delete = this.checkBox.isChecked();

        final ThreadFragment fragment = this.fragment;
        TopicRepository repository = new TopicRepository(fragment.activity, fragment.forumStatus);
        // Mode 2 is passed when the delete box is ticked and 1 otherwise. The last argument is
        // null.
        repository.banUser(fragment.topic.getRealName(), reason, delete ? 2 : 1, null);
    }
}
