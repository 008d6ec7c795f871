/*
 * When a forum loads, records its ForumStatus as the session forum in AppSession and on the
 * activity, then opens it with ForumStatusLoader.openForumStatus and both flags false.
 */
package app.settings;

import app.forum.ForumStatusLoader;
import app.util.AppSession;


import com.syledor.tapatalkpro.settings.AllSytariaListActivity;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

public final class ForumStatusCallback implements app.util.ForumStatusLoader.ForumLoadCallback {

    public final AllSytariaListActivity activity;

    public ForumStatusCallback(AllSytariaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(ForumStatus forumStatus) {
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
        activity.forumStatus = forumStatus;
        if (activity.syncAccount) {
            new ArrayList<>();
            activity.getApplicationContext();
            activity.forumStatus.getForumId();
        }
        // Reads activity.forumStatus, so the assignment above must come first.
        ForumStatusLoader.openForumStatus(activity.thisActivity, activity.forumStatus, false, false);
    }

    @Override
    public void onLoadFailed(int type, String errorMsg) {}
}
