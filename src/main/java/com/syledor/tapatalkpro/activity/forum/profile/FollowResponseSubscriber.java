/*
 * Handles the reply to a follow request on a profile screen. When the returned link state is not
 * enabled, it shows the state's name as a toast, marks the user as followed, adds one follower and
 * redraws the profile header in row 0. Errors and completion are ignored.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import app.forum.order.AppUtils;
import app.post.content.LinkState;
import app.util.ToastUtils;

import rx.Subscriber;

public final class FollowResponseSubscriber extends Subscriber<LinkState> {

    public final ProfileFragment fragment;

    public FollowResponseSubscriber(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() { }

    @Override
    public final void onError(Throwable e) { }

    @Override
    public final void onNext(LinkState linkState) {
        if (!linkState.enabled) {
            ToastUtils.showToast(fragment.activity,linkState.name);
            fragment.userBean.setIsFollowing(true);
            fragment.userBean.setFollowerCount(fragment.userBean.getFollowerCount() + 1);
            fragment.adapter.userBean = fragment.userBean;
            fragment.adapter.notifyItemChanged(0);
            AppUtils.postUpdateFollowUserEvent();
        }
    }
}
