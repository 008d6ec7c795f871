package app.listener;

import com.melvodex.base.forum.ForumStatus;

/** A screen that shows a request's progress and its messages. */
public interface ProgressListener {
    void onMessage(String message);

    ForumStatus getForumStatus();

    void showProgressDialog();

    void dismissProgressDialog();
}
