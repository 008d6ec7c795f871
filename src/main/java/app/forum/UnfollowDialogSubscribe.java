package app.forum;

import android.app.AlertDialog;
import android.view.MenuItem;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

import rx.Observable;
import rx.Subscriber;

/**
 * On subscription, asks the user to confirm unfollowing a forum from a menu action and reports the
 * choice to the subscriber. A confirmed unfollow is done by UnfollowOnClickListener, which also
 * resets the given menu item's icon; declining emits false through CancelSubscriberListener. Each
 * subscription shows a new dialog.
 */
public final class UnfollowDialogSubscribe implements Observable.OnSubscribe {

    public final ForumFollowManager manager;
    /**
     * May be null, in which case the icon reset is skipped.
     */
    public final MenuItem menuItem;
    public final MelvodexForum forum;

    public UnfollowDialogSubscribe(ForumFollowManager paramForumFollowManager,
                            MelvodexForum paramMelvodexForum, MenuItem paramMenuItem) {
        this.manager = paramForumFollowManager;
        this.forum = paramMelvodexForum;
        this.menuItem = paramMenuItem;
    }

    @Override
    public final void call(Object paramObject) {
        Subscriber paramSubscriber = (Subscriber) paramObject;
        app.util.AppSession session = app.util.AppSession.AppSessionHolder.instance;
        ForumStatus forumStatus = session.getForumStatus(this.forum.getId());
        boolean isGrowBusiness = true;
        // isGrowBusiness is true only when a status exists and says unfollowing requires deleting
        // the account.
        if (forumStatus == null || !forumStatus.isTtgUnfollowNeedDeleteAccount()) {
            isGrowBusiness = false;
        }
        int mFeedUnFollowStringResId;
        int mFeedUnFollowButtonStringResId;
        // Example: such a forum gets the leave_forum_tip message and leave button; any other gets
        // unfollow_confirm_text and sure.
        if (isGrowBusiness) {
            mFeedUnFollowStringResId = R.string.leave_forum_tip;
        } else {
            mFeedUnFollowStringResId = R.string.unfollow_confirm_text;
        }
        if (isGrowBusiness) {
            mFeedUnFollowButtonStringResId = R.string.leave;
        } else {
            mFeedUnFollowButtonStringResId = R.string.sure;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.manager.activity);
        builder.setMessage(mFeedUnFollowStringResId).setPositiveButton(mFeedUnFollowButtonStringResId,
                new UnfollowOnClickListener(this, paramSubscriber)).setNegativeButton(R.string.cancel,
                new CancelSubscriberListener(paramSubscriber)).create().show();
    }
}
