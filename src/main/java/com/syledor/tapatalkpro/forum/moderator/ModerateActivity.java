package com.syledor.tapatalkpro.forum.moderator;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import app.ui.ForumActivity;
import app.util.ResponseMap;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen that moves a topic to another sub-forum ("select_forum_action" 2), moves a post
 * ("post", 3) into another topic or merges the topic (4) into another, for "melvodex_forum_id" and
 * "topic": it lists the forum's sub-forums (2) or the other topics of the topic's sub-forum (3, 4);
 * the one tapped gets it, and the screen ends with RESULT_OK once the forum agreed.
 */
public class ModerateActivity extends ForumActivity implements AdapterView.OnItemClickListener {
    public int action;
    public Topic topic;
    public ArrayAdapter<String> adapter;
    /** The ids of the listed sub-forums or topics, by row. */
    public final ArrayList<String> ids = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getIntExtra("select_forum_action", 2);
        topic = (Topic) getIntent().getSerializableExtra("topic");
        setTitle(topic.getTitle());
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);
        ArrayList params = new ArrayList();
        if (action != 2) {
            params.add(topic.getForumId());
            params.add(Integer.valueOf(0));
            params.add(Integer.valueOf(49));
        }
        new MelvodexEngine(response -> showRows(response.getResponse()), forumStatus, this, null)
                .call(action == 2 ? "get_forum" : "get_topic", params);
    }

    public void showRows(Object response) {
        if (action == 2) {
            addForums((Object[]) response);
            return;
        }
        for (Object item : new ResponseMap((HashMap) response).getArray("topics")) {
            ResponseMap other = new ResponseMap((Map) item);
            if (!other.getString("topic_id").equals(topic.getId())) {
                ids.add(other.getString("topic_id"));
                adapter.add(other.getString("topic_title"));
            }
        }
    }

    /** The sub-forums that hold topics, at every level, but the topic's own. */
    private void addForums(Object[] nodes) {
        for (Object node : nodes) {
            ResponseMap forum = new ResponseMap((Map) node);
            if (!forum.getBoolean("sub_only") && !forum.getString("forum_id").equals(topic.getForumId())) {
                ids.add(forum.getString("forum_id"));
                adapter.add(forum.getString("forum_name"));
            }
            if (forum.containsKey("child")) addForums(forum.getArray("child"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList params = new ArrayList();
        String method;
        if (action == 2) {
            method = "m_move_topic";
            params.add(topic.getId());
        } else if (action == 3) {
            method = "m_move_post";
            params.add(((PostData) getIntent().getParcelableExtra("post")).getPostId());
        } else {
            method = "m_merge_topic";
            params.add(topic.getId());
        }
        params.add(ids.get(position));
        new MelvodexEngine(response -> {
            ResponseMap answer = new ResponseMap((HashMap) response.getResponse());
            if (answer.getBoolean("result")) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(this, answer.getString("result_text"));
            }
        }, forumStatus, this, null).call(method, params);
    }
}
