/*
 * Opens the thread screen when a topic row in a ThreadListAdapter list is clicked. It first clears
 * the topic's new-post flag and redraws the list. It then sends a VIEW intent whose thread params
 * carry a new Topic holding only the topic id, post id and forum id, with load mode 4.
 */
package app.forum.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import app.util.ErrorLogger;

public final class TopicItemClickListener implements AdapterView.OnItemClickListener {

    public final ThreadListAdapter adapter;

    public final ForumStatus forumStatus;

    public final Activity activity;

    public TopicItemClickListener(ThreadListAdapter adapter, ForumStatus forumStatus, Activity activity) {
        this.adapter = adapter;
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception while opening the thread is logged through ErrorLogger instead of escaping
        // the click handler.
        try {
            // A null item, a non-Topic item such as a placeholder, or a missing forum status ends
            // the click with no effect.
            if(adapter.getItems().get(position) == null)
                return;
            if(!(adapter.getItems().get(position) instanceof Topic))
                return;
            if(forumStatus == null)
                return;
            ((Topic) adapter.getItems().get(position)).setNewPost(false);
            adapter.notifyDataSetChanged();
            // The thread screen receives this minimal copy rather than the list entry itself.
            Topic topic = new Topic();
            topic.setId(((Topic) adapter.getItems().get(position)).getId());
            topic.setPostId(((Topic) adapter.getItems().get(position)).getPostId());
            topic.setMelvodexForumId(forumStatus.getForumId());

            int melvodexForumId = forumStatus.getId();
            OpenThreadBuilder$ThreadParams tp = new OpenThreadBuilder$ThreadParams();
            Intent intent = new Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .setData(Uri.parse(activity.getApplication().getPackageName() + "://thread/view_topic"))
                    .putExtra("melvodex_forum_id", melvodexForumId);

            tp.forumId = melvodexForumId;
            // This path always uses load mode 4, whereas the subscribe card path chooses its mode
            // by login state.
            tp.loadMode = 4;
            tp.topic = topic;
            intent.putExtra("forum_thread_params", tp);
            // A non-zero pageIndex becomes the request code for startActivityForResult. Zero
            // starts the activity without asking for a result.
            int startActivityIndex = tp.pageIndex;
            if (startActivityIndex != 0) {
                activity.startActivityForResult(intent, startActivityIndex);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
