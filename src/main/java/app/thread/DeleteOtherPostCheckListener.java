/*
 * When the delete-other-posts checkbox becomes checked, shows a confirmation dialog from
 * AlertDialogs that names the post's author by display name or user name. Unchecking shows
 * nothing. The listener neither deletes posts nor changes the checkbox.
 */
package app.thread;

import android.widget.CompoundButton;

import com.melvodex.postlib.model.PostData;

import app.dialogs.AlertDialogs;

public final class DeleteOtherPostCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PostData postData;
    public final ThreadFragment fragment;

    public DeleteOtherPostCheckListener(ThreadFragment f, PostData pd) {
        this.fragment = f;
        this.postData = pd;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            final ThreadFragment f1 = fragment;
            AlertDialogs.createDeleteAllPostsDialog(f1.activity, postData.author.getForumUserDisplayNameOrUserName()).show();
        }
    }
}
