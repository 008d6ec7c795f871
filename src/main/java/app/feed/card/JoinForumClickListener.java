/*
 * Click handler that shows an AlertDialogHelper dialog in the given activity for the given forum
 * status, passing null as the second argument.
 */
package app.feed.card;

import android.app.Activity;
import android.view.View;

import com.melvodex.base.forum.ForumStatus;

import app.dialog.AlertDialogHelper;

public final class JoinForumClickListener implements View.OnClickListener {
    public final Activity activity;
    public final ForumStatus forumStatus;

    public JoinForumClickListener(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialogHelper(activity).show(forumStatus, null);
    }
}
