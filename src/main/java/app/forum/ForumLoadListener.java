/*
 * Passes a loaded ForumStatus to TopicActions so that its unread threads are loaded. The failure
 * code and message are ignored.
 */
package app.forum;

import app.util.ForumStatusLoader;

import com.melvodex.base.forum.ForumStatus;

public final class ForumLoadListener implements ForumStatusLoader.ForumLoadCallback {
    public final TopicActions actions;

    public ForumLoadListener(TopicActions actions) {
        this.actions = actions;
    }

    @Override
    public void onLoadFailed(int i, String s) {

    }

    @Override
    public void onLoaded(ForumStatus forumStatus) {
        actions.loadUnreadThread(forumStatus);
    }
}
