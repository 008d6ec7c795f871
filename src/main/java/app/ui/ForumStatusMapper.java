/*
 * Rx mapping function that turns a ForumStatus into ForumActivity.createForumObservable for the
 * held activity, doing the same step as the inline flatMap in loginToForum.
 */
package app.ui;

import com.melvodex.base.forum.ForumStatus;

import rx.functions.Func1;

public final class ForumStatusMapper implements Func1 {

  public final ForumActivity forumActivity;

  public ForumStatusMapper(ForumActivity forumActivity) {
    this.forumActivity = forumActivity;
  }

  @Override
  public final Object call(Object object) {
    ForumStatus forumStatus = (ForumStatus) object;
    return ForumActivity.createForumObservable(forumActivity, forumStatus);
  }
}
