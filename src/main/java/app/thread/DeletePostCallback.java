/*
 * Handles the result of a TopicDeleteTask for one post. Both outcomes hide the fragment's loading
 * state first. Success marks the post deleted, removes it through the fragment with the stored
 * move flag, and refreshes the adapter.
 */
package app.thread;

import android.widget.Toast;

import com.melvodex.postlib.model.PostData;
import com.melvodex.trinitunercomv3forums.R;

import app.util.StringUtils;
import moderation.TopicDeleteTask;

public final class DeletePostCallback implements TopicDeleteTask.Callback {

    private final ThreadFragment target;
    private final PostData data;
    private final boolean move;

    public DeletePostCallback(ThreadFragment target, PostData data, boolean move) {
        this.target = target;
        this.data = data;
        this.move = move;
    }

    @Override
    public void onError(String errMsg) {
        ThreadFragment fragment = target;
        ThreadFragment.hideLoading(fragment);
        // A null or empty error message hides the loading state without showing any toast.
        if (!StringUtils.isEmpty(errMsg)) Toast.makeText(fragment.activity, errMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess() {
        ThreadFragment fragment = target;
        ThreadFragment.hideLoading(fragment);
        Toast.makeText(fragment.activity, fragment.activity
                .getString(R.string.delete_post_successful_msg), Toast.LENGTH_LONG).show();
        // The flag is set before removePosts so any code reading the post during removal already
        // sees it as deleted.
        data.deleted = true;
        PostData[] deletedPosts = new PostData[1];
        deletedPosts[0] = data;
        // The single post is wrapped in a one-element array to match the array form removePosts
        // accepts here.
        fragment.removePosts(move, deletedPosts);
        // The adapter is notified only after removal, so the list redraws from the updated data.
        fragment.postAdapter.notifyDataSetChanged();
    }
}
