/*
 * execute sends m_delete_post with the post id, the delete type and the encoded reason, and keeps
 * those parameters in a field. onResponse reads the reply and either reports to the Callback or
 * shows the moderator login dialog with this task as its listener. After the login, onConfirm
 * resends the kept parameters, so it relies on execute having run first.
 */
package moderation;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.dialogs.AlertDialogs;
import app.util.ResponseMap;
import app.util.StringUtils;
import forum.actions.EngineAction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Deletes a post (m_delete_post): softly, or for good with hardDelete, giving the reason. Where the
 * forum asks for the moderator login first, the delete goes out again once it succeeded.
 */
public final class TopicDeleteTask extends EngineAction {
    private final Callback callback;
    private ArrayList params;

    public TopicDeleteTask(ForumStatus forumStatus, Activity activity, Callback callback) {
        super(activity, forumStatus);
        this.callback = callback;
    }

    public void execute(String postId, String reason, boolean hardDelete) {
        params = new ArrayList();
        params.add(postId);
        // Type 2 deletes for good and 1 softly, so hardDelete false sends 1.
        params.add(Integer.valueOf(hardDelete ? 2 : 1));
        params.add(StringUtils.encode(reason));
        engine.call("m_delete_post", params);
    }

    @Override
    public void onResponse(EngineResponse response) {
        ResponseMap map = new ResponseMap((HashMap) response.getResponse());
        // A reply without is_login_mod counts as logged in, because the default is TRUE, so only
        // an explicit false shows the login dialog; a reply without result counts as a failure.
        if (!map.getBoolean(Boolean.TRUE, "is_login_mod")) {
            AlertDialogs.createLoginModDialog(activity, forum, this).show();
        } else if (map.getBoolean(Boolean.FALSE, "result")) {
            callback.onSuccess();
        } else {
            callback.onError(map.optString("result_text", ""));
        }
    }

    @Override
    public void onConfirm() {
        engine.call("m_delete_post", params);
    }

    public interface Callback {
        void onError(String errMsg);

        void onSuccess();
    }
}
