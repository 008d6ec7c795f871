/*
 * Handles the server reply to a topic delete request. On success it shows a toast and posts a
 * moderate_delete app event carrying the topic id and the delete type passed in at construction.
 * On failure it shows the server's result_txt with a long toast, but only when the reply payload
 * is a map holding that text.
 */
package app.topic;

import android.widget.Toast;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.trinitunercomv3forums.R;

import app.forum.order.AppUtils;
import app.util.AppEvent2;
import app.util.ResponseMap;
import app.util.StringUtils;
import app.util.ToastUtils;

import forum.actions.TopicModerationAction;

import java.util.HashMap;

public final class ModerateDeleteCallback
implements TopicModerationAction.ModerationCallback {

    public final TopicModerationController host;
    public final int type;

    public ModerateDeleteCallback(TopicModerationController host, int type) {
        this.host = host;
        this.type = type;
    }

    @Override
    public void onResult(EngineResponse response) {
        TopicModerationController c = host;
        if (response.isSuccess()) {
            ToastUtils.showToast(c.activity, c.activity.getString(R.string.delete_successful_msg));
            String topicId = c.topic.getId();
            AppEvent2 event = new AppEvent2("com.syledor.tapatalkpro.activity|moderate_delete");
            event.put(topicId, "topicid");
            event.put(type, "type");
            AppUtils.postEvent(event);
        } else if (response.getResponse() != null &&
                   (response.getResponse() instanceof HashMap)) {
            // A failure whose payload is missing or not a HashMap shows nothing, and so does an
            // empty result_txt.
            HashMap result = (HashMap) response.getResponse();
            ResponseMap responseMap = new ResponseMap(result);
            String txt = responseMap.getString("result_txt");
            if (!StringUtils.isEmpty(txt)) {
                Toast.makeText(c.activity, txt, Toast.LENGTH_LONG).show();
            }
        }
    }
}
