/*
 * Handles the reply to an unfollow request. When the returned link state is not enabled, it marks
 * the user as not followed, takes one follower off, shows the state's name in a short toast and
 * redraws the profile header row. Errors and completion are ignored.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.widget.Toast;

import app.forum.order.AppUtils;
import app.post.content.LinkState;

import rx.Subscriber;

public final class UnfollowResponseSubscriber extends Subscriber<LinkState> {

    public final ProfileFragment fragment;

    public UnfollowResponseSubscriber(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

    }

    @Override
    public final void onNext(LinkState linkState) {
        if (!linkState.enabled) {
            fragment.userBean.setIsFollowing(false);
            fragment.userBean.setFollowerCount(fragment.userBean.getFollowerCount() - 1);
            // Appending an empty string turns a null name into the text null.
            Toast.makeText(fragment.activity, linkState.name + "", Toast.LENGTH_SHORT).show();
            fragment.adapter.userBean = fragment.userBean;
            fragment.adapter.notifyItemChanged(0);
            AppUtils.postUpdateFollowUserEvent();
        }
    }
}
