/*
 * Forum-status load callback for a TopicSubscriber. A failure shows the message as a short toast.
 * A loaded non-null status replaces the subscriber's status so later subscribeTopic calls use it,
 * and a null status leaves it unchanged.
 */
package app.thread;

import android.widget.Toast;

import com.melvodex.base.forum.ForumStatus;

import app.util.ForumStatusLoader.ForumLoadCallback;

public final class ForumStatusCallback implements ForumLoadCallback {
    public final TopicSubscriber subscriber;

    public ForumStatusCallback(TopicSubscriber tVar, String str) {
        this.subscriber = tVar;
    }

    @Override
    public void onLoadFailed(int i, String str) {
        Toast.makeText(this.subscriber.activity, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoaded(ForumStatus forumStatus) {
        if (forumStatus != null) {
            this.subscriber.forumStatus = forumStatus;
        }
    }
}
