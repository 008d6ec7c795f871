/*
 * Posts a request that removes the given notification tags, sending them normalized along with the
 * builder's common parameters. The reply goes to TagUnsubscribeCallback, which does nothing with
 * it, so callers get no result.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.widget.m_2;

import app.util.StringUtils;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class TagUnsubscriber {

    public final Context context;

    public TagUnsubscriber(Activity activity) {
        context = activity;
    }

    public final void unsubscribeTags(String notifiedTags) {
        // Null or empty input returns at once, without sending any request.
        if (StringUtils.isEmpty(notifiedTags)) {
            return;
        }

        Context context = this.context;
        m_2 builder = m_2.c(context);
        builder.g(true, true);

        Map<String, Object> parameters = builder.a();
        // The tags are added after the builder's own entries, so a builder entry with the same key
        // would be replaced.
        parameters.put("tags", StringUtils.normalize(notifiedTags));

        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
        AjaxHandler.ResponseHandler callback = new TagUnsubscribeCallback(this);
        // The request takes string values only; entries that cannot be converted are skipped
        HashMap<String, String> stringParameters = new HashMap<>();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            try {
                // A null value makes toString throw, which drops only that entry.
                stringParameters.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
            }
        }
        String createUrl = "https://api.forum-service.example/api/user/tags/unsubscribe";

        ajaxAction.post(
                createUrl,
                stringParameters,
                callback
        );
    }

}
