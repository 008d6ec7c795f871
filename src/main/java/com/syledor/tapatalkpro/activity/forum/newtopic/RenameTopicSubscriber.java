/*
 * Handles the rename reply for the title editing screen. On success it confirms with a toast,
 * refreshes the topic, returns the new title to the caller and closes the screen. Otherwise it
 * shows the server's error text.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;

import app.links.TopicRepository;
import app.util.ResponseMap;
import app.util.StringUtils;
import app.util.ToastUtils;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.trinitunercomv3forums.R;

import java.util.HashMap;

import rx.Subscriber;

public final class RenameTopicSubscriber extends Subscriber<EngineResponse> {
    public final EditTitlePrefixActivity activity;
    public final String newTitle;
    public final String topicId;

    public RenameTopicSubscriber(EditTitlePrefixActivity activity, String topicId, String newTitle) {
        this.activity = activity;
        this.topicId = topicId;
        this.newTitle = newTitle;
    }

    @Override
    public void onCompleted() {
        EditTitlePrefixActivity.dismissProgress(activity);
    }

    @Override
    public void onError(Throwable e) {
        EditTitlePrefixActivity.dismissProgress(activity);
    }

    @Override
    public void onNext(EngineResponse engineResponse) {
        EditTitlePrefixActivity.dismissProgress(activity);
        // The path is chosen like this. For a successful response with an empty "error" field, the
        // screen finishes. For a successful response with a non-empty "error" field, the error
        // message is replaced with "result_text" and then shown. For a failed response, its own
        // error message is shown. For a null response, nothing is shown beyond clearing progress.
        if (engineResponse != null && engineResponse.isSuccess()) {
            // The response body must be a HashMap, and anything else throws ClassCastException.
            ResponseMap responseMap = new ResponseMap((HashMap<String, Object>) engineResponse.getResponse());
            if (StringUtils.isEmpty(responseMap.getString("error"))) {
                ToastUtils.showToast(activity.activity,
                        activity.getString(R.string.rename_topic_msg));
                TopicRepository repository = new TopicRepository(activity.activity, activity.forumStatus);
                TopicTitleUpdateListener listener = new TopicTitleUpdateListener();
                // The topic is reloaded in the background with TopicTitleUpdateListener, and the
                // screen does not wait for it before finishing.
                repository.getThread(topicId, listener);
                // The caller gets RESULT_OK with the new title under the "new_title" extra.
                activity.setResult(Activity.RESULT_OK,
                        new Intent().putExtra("new_title", newTitle));
                activity.finish();
                // The return skips the error toast below.
                return;
            } else {
                engineResponse.setErrorMessage(responseMap.getString("result_text"));
            }
        }
        if (engineResponse != null) {
            ToastUtils.showToast(activity.activity, engineResponse.getErrorMessage());
        }

    }

}
