/*
 * Reacts to two ban-related check boxes on a thread screen, and the mode field picks which one. In
 * mode 0 a checked box builds a ban dialog from the ban_reason layout. That dialog's own
 * delete-other-posts check box is wired to a new instance of this class in mode 1, and its ban
 * button passes the reason field and that check box to ReasonDialogClickListener. Any other mode,
 * when checked, shows the delete-all-posts dialog for the topic's user.
 */
package app.thread;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melvodex.trinitunercomv3forums.R;

import app.dialogs.AlertDialogs;
import app.dialogs.NoOpClickListener;
import app.forum.DrawableUtils;

public final class BanCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final int mode;
    private final ThreadFragment target;

    public BanCheckedListener(ThreadFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean checked) {
        switch (mode) {
            case 0: {
                // Only the checked transition acts; clearing the box does nothing in either mode.
                if (checked) {
                    // Opened delete post and Ban User parameter dialog
                    RelativeLayout reasonLayout = (RelativeLayout) LayoutInflater
                            .from(target.activity).inflate(R.layout.ban_reason, null);
                    CheckBox checkBox = (CheckBox) reasonLayout
                            .findViewById(R.id.delete_other_post);
                    DrawableUtils.setCheckBoxTextColor(target.activity, checkBox);
                    // The label and the dialog title both append the topic's real name after a
                    // single space, e.g. the ban string, then " ", then the name.
                    checkBox.setText(target.activity.getString(R.string.delete_when_ban)
                            + " " + target.topic.getRealName());
                    // Checking this inner box re-enters this class with mode 1, which opens the
                    // delete-all-posts dialog on top of the ban dialog.
                    checkBox.setOnCheckedChangeListener(new BanCheckedListener(target, 1));
                    EditText reason = (EditText) reasonLayout.findViewById(R.id.ban_reason);
                    AlertDialog.Builder builder = new AlertDialog.Builder(target.activity)
                            .setTitle(target.activity.getString(R.string.ban)
                                    + " " + target.topic.getRealName())
                            .setView(reasonLayout)
                            .setPositiveButton(target.activity.getString(R.string.ban),
                                    new ReasonDialogClickListener(target, reason, checkBox))
                            .setNegativeButton(target.activity.getString(R.string.cancel),
                                    new NoOpClickListener());
                    builder.create().show();
                }
                break;
            }
            default: {
                if (checked) {
                    // Mode 1 and any other value arrive here, and the dialog is keyed by
                    // getUsername rather than the real name shown in the title.
                    AlertDialogs.createDeleteAllPostsDialog(target.activity,
                            target.topic.getUsername()).show();
                }
            }
        }
    }
}
