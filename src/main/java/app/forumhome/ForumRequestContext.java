package app.forumhome;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineCallback;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppSession;
import app.util.ResponseMap;

/**
 * Asks the forum for the read state of listed topics (get_topic_status with their ids) and hands
 * it to the callback as a JSONObject of topic id to whether the topic has new posts; null when
 * the call fails.
 */
public final class ForumRequestContext implements EngineCallback {

    public interface LoadCallback {
        void onLoaded(JSONObject result);
    }

    public final Context context;
    public final LoadCallback callback;

    public ForumRequestContext(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** forumId is the forum's id as text; nothing is asked without its status. */
    public void load(String forumId, ArrayList<String> topicIds) {
        ForumStatus forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(Integer.parseInt(forumId));
        if (forumStatus == null) {
            callback.onLoaded(null);
            return;
        }
        ArrayList<Object> params = new ArrayList<>();
        params.add(new ArrayList<Object>(topicIds).toArray());
        new MelvodexEngine(this, forumStatus, context, null).call("get_topic_status", params);
    }

    @Override
    public void onResponse(EngineResponse response) {
        if (response == null || !response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
            callback.onLoaded(null);
            return;
        }
        JSONObject result = new JSONObject();
        Object[] topics = new ResponseMap((HashMap<?, ?>) response.getResponse()).getArray("status");
        if (topics != null) {
            for (Object item : topics) {
                if (item instanceof HashMap) {
                    ResponseMap topic = new ResponseMap((HashMap<?, ?>) item);
                    try {
                        result.put(topic.getString("topic_id"), topic.getBoolean("new_post"));
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
        callback.onLoaded(result);
    }

    /** A topic the result names takes its read state; others keep theirs. */
    public static void applyReadState(JSONObject result, Topic topic) {
        if (result != null && topic.getId() != null && result.has(topic.getId())) {
            topic.setNewPost(result.optBoolean(topic.getId()));
        }
    }
}
