/*
 * Opens the create-topic screen for the fragment's topic after a post-content request. A failed
 * response, or one that is not a map, opens it with a null title and empty body. Otherwise
 * post_title and post_content are carried over, with empty strings for missing keys. Upload
 * permission comes from the topic in both cases.
 */
package app.thread;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.BaseEngineCallback;

import java.util.HashMap;

import app.forum.AppUtils;
import app.util.ResponseMap;

public final class PostCreateResponseHandler extends BaseEngineCallback {
    public final ThreadFragment fragment;

    public PostCreateResponseHandler(ThreadFragment f) {
        this.fragment = f;
    }

    @Override // EngineResponseCallback
    public void onResponse(EngineResponse resp) {
        String fromPostBody;
        String fromTitle;
        if (!resp.isSuccess() || !(resp.getResponse() instanceof HashMap)) {
            ThreadFragment f = fragment;
            // On this failure path loading is hidden before the screen opens; on the success path
            // it is hidden after.
            ThreadFragment.hideLoading(f);
            final ThreadFragment f1 = fragment;
            AppUtils.startCreateTopic(f1.activity, f1.forumStatus, f1.topic, null, "", 0, f1.topic.isCanUpload());
            return;
        }
        ResponseMap responseMap = new ResponseMap((HashMap) resp.getResponse());
        if (responseMap.containsKey("post_title")) {
            fromTitle = responseMap.getString("post_title");
        } else {
            fromTitle = "";
        }
        if (responseMap.containsKey("post_content")) {
            fromPostBody = responseMap.getString("post_content");
        } else {
            fromPostBody = "";
        }
        String text2 = android.support.v4.media.c_2.e("", fromPostBody);
        final ThreadFragment f2 = fragment;
        AppUtils.startCreateTopic(f2.activity, f2.forumStatus, f2.topic, fromTitle, text2, 0, f2.topic.isCanUpload());
        ThreadFragment.hideLoading(fragment);
    }
}
