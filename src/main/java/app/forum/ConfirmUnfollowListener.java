/*
 * Positive button of the prompt built in ForumFollowManager.confirmUnfollow: closes the dialog,
 * posts the not-followed state, runs the manager's unfollow, then reports true to the subscriber.
 */
package app.forum;

import android.content.DialogInterface;

import com.melvodex.base.model.MelvodexForum;

import rx.Subscriber;

public final class ConfirmUnfollowListener implements DialogInterface.OnClickListener {
    public final ForumFollowManager owner;
    public final MelvodexForum forum;
    public final Subscriber subscriber;

    public ConfirmUnfollowListener(ForumFollowManager owner, MelvodexForum forum, Subscriber subscriber) {
        this.owner = owner;
        this.forum = forum;
        this.subscriber = subscriber;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.saveFollowState(String.valueOf(this.forum.getId()), false);
        this.owner.unfollow();
        // True means the unfollow went ahead, and the stream completes right after this single
        // value.
        this.subscriber.onNext(Boolean.TRUE);
        this.subscriber.onCompleted();
    }
}
