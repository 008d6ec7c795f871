/*
 * Handles the server reply to a topic delete. When "result" is true, it shows a success toast,
 * marks the topic deleted, empties and drops every post's attached view group, then refreshes the
 * adapter. Otherwise it toasts the server's result_text, or a default failure message when that is
 * absent. After either branch the deleted banner is updated. Errors are only logged, and the
 * banner is not updated then.
 */
package app.thread;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.PostData;
import com.melvodex.trinitunercomv3forums.R;

import java.util.HashMap;

import rx.Subscriber;

import app.util.ErrorLogger;
import app.util.ResponseMap;
import app.util.ToastUtils;

public final class DeleteTopicSubscriber extends Subscriber {
    public final ThreadFragment fragment;

    public DeleteTopicSubscriber(ThreadFragment f) {
        this.fragment = f;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        ErrorLogger.log(throwable);
    }

    @Override
    public void onNext(Object obj) {
        EngineResponse result = (EngineResponse) obj;
        ResponseMap map = new ResponseMap((HashMap) result.getResponse());
        // A missing "result" key counts as false, so it takes the failure branch.
        boolean isDeleted = map.getBoolean(Boolean.FALSE, "result");
        if (isDeleted) {
            final ThreadFragment f = fragment;
            ToastUtils.showToast(f.activity, f.activity.getString(R.string.delete_successful_msg));
            fragment.topic.setDeleted(true);
            for (Object o : fragment.postAdapter.getItems()) {
                if (o instanceof PostData) {
                    PostData p = (PostData) o;
                    if (p.attachedViewGroup != null) {
                        p.attachedViewGroup.removeAllViews();
                        p.attachedViewGroup = null;
                    }
                }
            }
            fragment.postAdapter.notifyDataSetChanged();
        } else {
            final ThreadFragment f2 = fragment;
            ToastUtils.showToast(f2.activity, map.optString("result_text", f2.activity.getString(R.string.delete_topic_failed)));
        }
        fragment.updateDeletedBanner();
    }
}
