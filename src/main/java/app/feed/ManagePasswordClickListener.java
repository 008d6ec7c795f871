/*
 * Dialog button handler that opens the password and email screen for one forum and then closes the
 * dialog.
 */
package app.feed;

import android.content.DialogInterface;

import app.ui.BaseActivity;

import com.syledor.tapatalkpro.activity.forum.profile.ManagePasswordAndEmailActivity;
import com.melvodex.base.forum.ForumStatus;

public final class ManagePasswordClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final ForumStatus forumStatus;

    public ManagePasswordClickListener(BaseActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // forumStatus must be non-null, because its id picks the forum the screen opens for.
        int id = forumStatus.getId();
        ManagePasswordAndEmailActivity.start(activity, id, 0);
        dialog.dismiss();
    }
}
