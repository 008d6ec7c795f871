/*
 * Confirms an unfollow from a dialog. On any button press it updates the shown profile at once,
 * clearing the following flag, taking one follower off and redrawing header row 0. It then sends
 * the unfollow request on an IO thread and posts the follow-update event without waiting. The
 * reply is handled by FollowResponseSubscriber on the main thread.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.DialogInterface;

import app.forum.order.AppUtils;
import app.links.UserFollowHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class UnfollowDialogListener implements DialogInterface.OnClickListener {

    public final ProfileFragment fragment;

    public UnfollowDialogListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing happens without a loaded user. forumStatus and the adapter are used unchecked,
        // so they must already be set.
        if (fragment.userBean != null) {
            fragment.userBean.setIsFollowing(false);
            fragment.userBean.setFollowerCount(fragment.userBean.getFollowerCount() - 1);
            fragment.adapter.userBean = fragment.userBean;
            fragment.adapter.notifyItemChanged(0);
            UserFollowHelper followHelper = new UserFollowHelper(fragment.activity, fragment.forumStatus.melvodexForum);
            followHelper.unfollowUser(fragment.userBean.getFuid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(fragment.activity.bindToLifecycle())
                    .subscribe(new FollowResponseSubscriber(fragment));
            AppUtils.postUpdateFollowUserEvent();
        }
    }
}
