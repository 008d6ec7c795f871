/*
 * Records the given user ids as followed in the local follow-user store, then posts them to the
 * server with the builder's common parameters and reports back through FollowUsersCallback. The
 * local record is written before the request is sent, so it stays even if the request fails.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.widget.m_2;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

public final class FollowUserHelper {
    public final Context context;

    public FollowUserHelper(Activity context) {
        this.context = context;
    }

    public final void followUsers(String userIds, FollowUsersListener listener) {
        TkForumDaoCore.getFollowUserDao().followUsers(userIds);
        Context context = this.context;
        m_2 builder = m_2.c(context);
        builder.h();
        builder.i();
        // The target ids are put into the builder's map before conversion, so they are sent along
        // with the common parameters.
        Map<String, Object> parameters = builder.a();
        parameters.put("target_au_ids", userIds);
        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
        FollowUsersCallback callback = new FollowUsersCallback(listener);
        // The request takes string values only; entries that cannot be converted are skipped
        HashMap<String, String> stringParameters = new HashMap<>();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            try {
                // A null value makes toString throw, and only that entry is dropped rather than
                // the whole request failing.
                stringParameters.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
            }
        }
        String url = "https://api.forum-service.example/api/user/multi_follow";
        ajaxAction.post(
                url,
                stringParameters,
                callback
        );
    }

    public interface FollowUsersListener {
        void onFollowCompleted();
    }

}
