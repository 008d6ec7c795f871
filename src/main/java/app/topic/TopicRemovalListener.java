/*
 * Dialog action that removes a sticky topic from the fragment's list: it marks the topic read with
 * a false flag, drops it from the sticky list, and saves its id to the announcement store under
 * the forum id before refreshing the list.
 */
package app.topic;

import android.content.DialogInterface;

import com.melvodex.postlib.model.Topic;

import app.api.JumpUnreadChangeListener;

public final class TopicRemovalListener
implements DialogInterface.OnClickListener {

    public final SytariaFragment fragment;
    public final Object item;

    public TopicRemovalListener(SytariaFragment fragment, Object item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The item must be a Topic, or the cast throws.
        Topic topic = (Topic) item;
        String topicId = topic.getId();
        SytariaFragment f = fragment;
        new JumpUnreadChangeListener(f.mActivity, f.getForumStatus())
                .markTopicRead(topicId, false);
        f.getStickyTopics().remove(item);
        f.getAnnouncementDao().save(f.getForumStatus().getForumId(), topic.getId());
        f.refreshList(true);
    }
}
