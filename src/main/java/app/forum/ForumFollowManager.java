/*
 * Drives following and unfollowing of one forum for an activity, joining the shared FollowManager
 * store with toasts and event posts. Each public entry point first stores its forum in the forum
 * field, which unfollow() and notifyFollowState() read, so refreshFollowState, confirmUnfollow or
 * toggleFollow must run before them. State changes are broadcast through saveFollowState;
 * unfollow() also updates the session's forum status and calls the unfollow network action.
 * confirmUnfollow and toggleFollow return Observables whose unfollow branch waits on a
 * confirmation dialog.
 */
package app.forum;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import app.account2.FollowManager;
import app.ui.BaseActivity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumFollowAction;
import com.melvodex.trinitunercomv3forums.R;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ForumFollowManager {
    /**
     * Last answer read from the store; in toggleFollow it holds the state after the toggle.
     */
    public boolean followed;
    public MelvodexForum forum;
    public final BaseActivity activity;
    public final FollowManager followStore = FollowManager.Holder.INSTANCE;

    public ForumFollowManager(Activity activity) {
        // The cast throws ClassCastException for any Activity that is not a BaseActivity.
        this.activity = (BaseActivity) activity;
    }

    public final void notifyFollowState(boolean silent, boolean showToast) {
        // recordForumVisit runs on every call; the toast appears only when silent is false and
        // showToast is true.
        AppUtils.recordForumVisit(activity, this.forum, false);
        if (!silent && showToast) {
            AppUtils.showCustomToast(activity, activity.getResources().getString(R.string.followed));
        }
    }

    public final void refreshFollowState(MelvodexForum forum) {
        this.forum = forum;
        this.followed = followStore.isFollowed(forum.getId());
        // Followed forums get the toast; otherwise unfollow() runs, and the resulting state is
        // posted in both cases.
        if (this.followed) {
            notifyFollowState(false, true);
        } else {
            unfollow();
        }
        saveFollowState(String.valueOf(forum.getId()), this.followed);
    }

    public final void unfollow() {
        FollowManager followManager = followStore;
        BaseActivity activity = this.activity;
        MelvodexForum melvodexForum = this.forum;
        followManager.removeFollow(activity, melvodexForum);
        ForumFollowAction action = new ForumFollowAction(this.activity);
        app.util.AppSession appSession = app.util.AppSession.AppSessionHolder.instance;
        ForumStatus forumStatus = appSession.getForumStatus(melvodexForum.getId());
        // Leaving the forum needs a known status with both TTG checks true; the forum is then
        // dropped from the session map and marked as left before the action is told to leave.
        boolean leaveForum = forumStatus != null && forumStatus.isTtgStageOver1() && forumStatus.isTtgBindUser();
        if (leaveForum) {
            appSession.forums.remove(forumStatus.getId());
            forumStatus.setDataLeaved();
        }
        action.unfollowForum(melvodexForum, false, leaveForum, null);
        app.forum.order.AppUtils.postUpdateForumListEvent();
    }

    public final Observable<Boolean> confirmUnfollow(MelvodexForum forum) {
        this.forum = forum;
        this.followed = this.followStore.isFollowed(forum.getId());
        if (this.followed) {
            notifyFollowState(false, true);
            saveFollowState(String.valueOf(forum.getId()), true);
            // Already followed: there is nothing to confirm, so a ready true is returned without
            // any dialog.
            return Observable.just(true);
        } else return Observable.create(new Observable.OnSubscribe() {
                @Override
                public final void call(Object obj) {
                    Subscriber subscriber = (Subscriber) obj;
                    app.util.AppSession appSession = app.util.AppSession.AppSessionHolder.instance;
                    ForumStatus forumStatus = appSession.getForumStatus(forum.getId());
                    boolean flag = forumStatus != null && forumStatus.isTtgUnfollowNeedDeleteAccount();
                    // A status that demands account deletion swaps in the leave wording and button
                    // for the plain unfollow confirmation.
                    int i = flag ? R.string.leave_forum_tip : R.string.unfollow_confirm_text;
                    int j = flag ? R.string.leave : R.string.sure;
                    (new AlertDialog.Builder(ForumFollowManager.this.activity)).setMessage(i)
                            .setPositiveButton(j, new ConfirmUnfollowListener(ForumFollowManager.this, forum, subscriber))
                            .setNegativeButton(R.string.cancel, new DismissSubscriberListener(subscriber))
                            .create().show();
                }
            });
    }

    public final Observable<Boolean> toggleFollow(MelvodexForum forum) {
        this.forum = forum;
        return Observable.just(forum).map(new Func1() {
            @Override
            public final Object call(Object o) {
                MelvodexForum MelvodexForum = (MelvodexForum) o;
                ForumFollowManager ForumFollowManager = ForumFollowManager.this;
                // A forum not yet followed is followed here; a followed one goes on to the unfollow
                // prompt below.
                ForumFollowManager.followed = !ForumFollowManager.followStore.isFollowed(MelvodexForum.getId());
                if (ForumFollowManager.this.followed) {
                    // No toast here; the flatMap step shows it after the switch to the main
                    // thread.
                    ForumFollowManager.this.notifyFollowState(false, false);
                    ForumFollowManager.this.saveFollowState(String.valueOf(MelvodexForum.getId()), true);
                }
                return ForumFollowManager.this.followed;
            }
        }).observeOn(AndroidSchedulers.mainThread()).flatMap(new FollowTask() {

            @Override
            public final Object call(Object o) {
                Observable just;
                if ((Boolean) o) {
                    AppCompatActivity activity = ForumFollowManager.this.activity;
                    AppUtils.showCustomToast(activity, activity.getResources().getString(R.string.followed));
                    just = Observable.just(true);
                } else {
                    // BUFFER holds the emitter's single answer until downstream requests it; that
                    // answer then reaches FollowResultFunc on an io thread.
                    just = Observable.create(new UnfollowConfirmAction(ForumFollowManager.this, forum), Emitter.BackpressureMode.BUFFER).observeOn(Schedulers.io())
                            .map(new FollowResultFunc(this));
                }
                return just;
            }
        });
    }

    public final void saveFollowState(String str, boolean state) {
        BaseActivity activity = this.activity;
        // A null activity, possible only when null was passed to the constructor, skips both event
        // posts.
        if (activity != null) {
            app.forum.order.AppUtils.postForumProfileFollow(str, state);
            app.forum.order.AppUtils.postRefreshFeedlist();
        }
    }

    /** The step of toggleFollow that answers the follow state; its unfollow answer goes to FollowResultFunc. */
    public abstract class FollowTask implements Func1 {
        /**
         * FollowResultFunc is handed the task rather than the manager, and this field links the
         * two.
         */
        public final ForumFollowManager outer = ForumFollowManager.this;
    }
}
