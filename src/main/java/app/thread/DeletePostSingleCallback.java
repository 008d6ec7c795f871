/*
 * Handles the result of a TopicDeleteTask for one post, without a move option. Both outcomes hide
 * the loading state first. Success marks the post deleted, removes it, and refreshes the list.
 */
package app.thread;

import android.widget.Toast;

import com.melvodex.postlib.model.PostData;
import com.melvodex.trinitunercomv3forums.R;

import app.util.StringUtils;
import moderation.TopicDeleteTask;

public final class DeletePostSingleCallback implements TopicDeleteTask.Callback {

    private final ThreadFragment target;
    private final PostData data;

    public DeletePostSingleCallback(ThreadFragment target, PostData data) {
        this.target = target;
        this.data = data;
    }

    @Override
    public void onError(String errMsg) {
        ThreadFragment fragment = target;
        ThreadFragment.hideLoading(fragment);
        // Empty or null error text produces no toast.
        if (!StringUtils.isEmpty(errMsg)) Toast.makeText(fragment.activity, errMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess() {
        ThreadFragment fragment = target;
        ThreadFragment.hideLoading(fragment);
        Toast.makeText(fragment.activity, fragment
                .activity.getString(R.string.delete_post_successful_msg), Toast.LENGTH_LONG).show();
        data.deleted = true;
        // The move flag is always false here, unlike DeletePostCallback, which forwards its own
        // flag.
        fragment.removePosts(false, data);
        fragment.postAdapter.notifyDataSetChanged();
    }
}
