/*
 * OnSubscribe that stores a fixed ForumStatus in the activity and then emits it once and
 * completes.
 */
package app.ui;

import com.melvodex.base.forum.ForumStatus;

import rx.Observable;
import rx.Subscriber;

public final class ForumStatusOnSubscribe implements Observable.OnSubscribe {

  public final ForumActivity activity;
  public final ForumStatus status;

  public ForumStatusOnSubscribe(ForumActivity activity, ForumStatus status) {
    this.activity = activity;
    this.status = status;
  }

  @Override
  public final void call(Object object) {
    Subscriber subscriber = (Subscriber) object;
    // The status is stored before onNext, so subscribers already see activity.forumStatus updated
    // when they receive it.
    activity.forumStatus = status;
    subscriber.onNext(status);
    subscriber.onCompleted();
  }
}
