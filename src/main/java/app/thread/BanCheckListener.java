/*
 * Reacts to the ban checkbox by closing the current dialog and opening a second dialog that asks
 * for a ban reason for the given post's author. That dialog has its own checkbox. The checkbox is
 * labelled with the author's name and gets a DeleteOtherPostCheckListener, which shows a
 * confirmation prompt. The reason field, the post and that checkbox go to ThreadDialogListener on
 * the positive button. Unticking the box does nothing.
 */
package app.thread;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkpro.activity.forum.newtopic.ButtonActionListener;
import com.melvodex.postlib.model.PostData;
import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;

public final class BanCheckListener implements CheckBox.OnCheckedChangeListener {
    public final AlertDialog dialog;
    public final PostData postData;
    public final ThreadFragment fragment;

    public BanCheckListener(ThreadFragment f, AlertDialog ad, PostData pd) {
        this.fragment = f;
        this.dialog = ad;
        this.postData = pd;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            dialog.dismiss();
            // The layout is inflated with no parent, so no parent layout params apply. Its root
            // must be a RelativeLayout or the cast fails.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(fragment.activity).inflate(R.layout.ban_reason, null);
            final EditText reason = (EditText) view.findViewById(R.id.ban_reason);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_other_post);
            DrawableUtils.setCheckBoxTextColor(fragment.activity, checkBox);
            // The label is the delete-when-ban string, a space, then the display name or user
            // name, e.g. that string followed by " someuser".
            StringBuilder textBuilder = new StringBuilder();
            textBuilder.append(fragment.activity.getString(R.string.delete_when_ban));
            textBuilder.append(" ");
            final PostData p = postData;
            textBuilder.append(p.author.getForumUserDisplayNameOrUserName());
            checkBox.setText(textBuilder.toString());
            checkBox.setOnCheckedChangeListener(new DeleteOtherPostCheckListener(fragment, p));
            // The title is the ban string, a space and the same author name. The positive button
            // passes the reason field, post and checkbox so they are read only when it is clicked.
            new AlertDialog.Builder(fragment.activity).setTitle(fragment.activity.getString(R.string.ban) + " " + p.author.getForumUserDisplayNameOrUserName()).setView(view).setPositiveButton(fragment.activity.getString(R.string.ban), new ThreadDialogListener(fragment, reason, p, checkBox)).setNegativeButton(fragment.activity.getString(R.string.cancel), new ButtonActionListener(3)).create().show();
        }
    }
}
