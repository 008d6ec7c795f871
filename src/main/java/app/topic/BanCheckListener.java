/*
 * When the ban check box is ticked, replaces the dialog it sits in with a ban form for the topic's
 * author. The form has a reason field, a check box for deleting that user's other posts, and Ban
 * and Cancel buttons. BanConfirmListener receives this listener together with the reason field and
 * the check box, so the form's values are read only when Ban is pressed. Unticking does nothing.
 */
package app.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;

public final class BanCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The dialog that holds the check box; it is dismissed before the ban form opens.
     */
    public final AlertDialog dialog;
    public final Activity activity;
    public final Topic topic;
    public final TopicModerationController moderator;

    public BanCheckListener(TopicModerationController moderator, AlertDialog dialog, Activity activity, ForumStatus forumStatus, Topic topic) {
        this.moderator = moderator;
        this.dialog = dialog;
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.dialog.dismiss();
            // The author's real name labels both the form title and the delete check box, e.g. the
            // ban string, a space, then the name.
            String bannedUserName = this.topic.getRealName();
            // Inflated with no parent because the view is handed to the dialog through setView.
            // The layout root must be a RelativeLayout or the cast throws.
            View banReasonView = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.ban_reason, null);
            CheckBox deleteOtherPostCheck = (CheckBox) banReasonView.findViewById(R.id.delete_other_post);
            DrawableUtils.setCheckBoxTextColor(this.activity, deleteOtherPostCheck);
            deleteOtherPostCheck.setText(new StringBuilder(this.activity.getString(R.string.delete_when_ban)).append(" ").append(bannedUserName).toString());
            // Ticking this box opens a separate delete-all-posts dialog at once, independent of
            // the Ban button.
            deleteOtherPostCheck.setOnCheckedChangeListener(new DeleteOtherPostsListener(this.activity, bannedUserName));
            EditText banReasonInput = (EditText) banReasonView.findViewById(R.id.ban_reason);
            // Cancel uses CancelClickListener, whose empty handler leaves the dialog's default
            // dismissal as its only effect.
            new AlertDialog.Builder(this.activity).setTitle(new StringBuilder(this.activity.getString(R.string.ban)).append(" ").append(bannedUserName).toString()).setView(banReasonView).setPositiveButton(this.activity.getString(R.string.ban), new BanConfirmListener(this, banReasonInput, deleteOtherPostCheck)).
                    setNegativeButton(this.activity.getString(R.string.cancel), new CancelClickListener()).create().show();
        }
    }
}
