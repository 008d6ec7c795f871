/*
 * Receives fetched forums and loads the status of only the first forum through TopicActions. An
 * empty list does nothing, and a null list throws when its size is read.
 */
package app.forum;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumFetchAction;

import java.util.ArrayList;

public final class ForumFetchListener implements ForumFetchAction.ForumsCallback {
    public final TopicActions actions;

    public ForumFetchListener(TopicActions actions) {
        this.actions = actions;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> arrayList) {
        if (arrayList.size() > 0) {
            MelvodexForum melvodexForum = arrayList.get(0);
            actions.loadForumStatus(melvodexForum);
        }
    }
}
