package app.topic;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import app.links.TopicRepository;
import app.ui.ForumActivity;

/**
 * The Ban button of a topic author's ban dialog: bans the author on the forum (m_ban_user) with the
 * reason typed; mode 2 also deletes the author's other posts, mode 1 does not.
 */
public final class BanConfirmListener implements DialogInterface.OnClickListener {
    public final BanCheckListener host;
    public final EditText reasonInput;
    public final CheckBox deleteOtherPostCheck;

    public BanConfirmListener(BanCheckListener host, EditText reasonInput, CheckBox deleteOtherPostCheck) {
        this.host = host;
        this.reasonInput = reasonInput;
        this.deleteOtherPostCheck = deleteOtherPostCheck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int mode = deleteOtherPostCheck.isChecked() ? 2 : 1;
        new TopicRepository((ForumActivity) host.activity, host.moderator.forumStatus)
                .banUser(host.topic.getRealName(), reasonInput.getText().toString(), mode, null);
    }
}
