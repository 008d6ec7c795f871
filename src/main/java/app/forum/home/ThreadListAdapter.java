/*
 * Backs a ListView of topics in which each entry is either a Topic, drawn by TopicViewAdapter, or
 * a NoTopicView placeholder carrying a no-replies message. The constructor installs a
 * TopicItemClickListener on the list and creates a ForumRequestContext that reports back through
 * onLoaded. onLoaded copies read state from the returned JSON onto every Topic and then redraws
 * the list.
 */
package app.forum.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.view.TopicViewAdapter;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import app.common.callback.LoadCallback;
import app.forumhome.ForumRequestContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ThreadListAdapter extends BaseAdapter implements ForumRequestContext.LoadCallback, LoadCallback {

    public final Activity activity;
    /**
     * Receives this adapter's items list reference when constructed.
     */
    public final TopicViewAdapter topicViewAdapter;
    public final ForumStatus forumStatus;
    public final ForumRequestContext dataLoader;
    public ArrayList items = new ArrayList();

    public ThreadListAdapter(Activity activity, ForumStatus forumStatus, ListView listView) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.topicViewAdapter = new TopicViewAdapter(activity, items, forumStatus, this);
        TopicItemClickListener listener = new TopicItemClickListener(this, forumStatus, activity);
        listView.setOnItemClickListener(listener);
        // Created last, with this adapter as the callback that receives onLoaded.
        dataLoader = new ForumRequestContext(activity, this);
    }

    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onComplete() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<Object> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItem(position) instanceof NoTopicView) {
            NoTopicView noTopic = (NoTopicView) getItem(position);
            return noTopic.getNewItemView(activity, activity.getResources().getString(R.string.profiles_no_replies));
        }

        Topic topic = (Topic) getItem(position);
        ForumStatus status = this.forumStatus;
        return topicViewAdapter.getTopicView(convertView, parent, topic, status, true);
    }

    @Override
    public void onLoaded(JSONObject result) {
        if (result != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof Topic && dataLoader != null) {
                    ForumRequestContext.applyReadState(result, (Topic) items.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

}
