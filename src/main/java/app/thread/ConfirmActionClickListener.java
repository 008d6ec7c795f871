/*
 * Confirm-button listener that deletes a topic. It puts the fragment into its loading state, then
 * runs TopicDeleteTask with the stored topic id, and the result reaches DeletePostSingleCallback
 * for the stored post.
 */
package app.thread;

import android.content.DialogInterface;

import com.melvodex.postlib.model.PostData;

import moderation.TopicDeleteTask;

public final class ConfirmActionClickListener implements DialogInterface.OnClickListener {
    public final ThreadFragment fragment;
    public final String topicId;
    public final PostData postData;

    public ConfirmActionClickListener(ThreadFragment f, PostData pd, String topicId) {
        this.fragment = f;
        this.postData = pd;
        this.topicId = topicId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ThreadFragment f = fragment;
        f.showLoading();
        // The empty string and false are passed unchanged as the task's second and third
        // arguments.
        new TopicDeleteTask(fragment.forumStatus, fragment.activity,
                new DeletePostSingleCallback(fragment, postData)).execute(topicId, "", false);
    }
}
