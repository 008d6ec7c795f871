package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.AlertDialog;
import android.view.View;

import com.melvodex.base.model.UserBean;
import com.melvodex.trinitunercomv3forums.R;

import app.forum.order.AppUtils;
import app.links.UserFollowHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The profile header's follow button: following is shown at once and taken back if the service
 * refuses it; unfollowing asks first (UnfollowDialogListener). Nothing happens before the user's
 * app record (userBean) is known.
 */
public final class FollowButtonClickListener implements View.OnClickListener {
    public final ProfileViewHolder holder;

    public FollowButtonClickListener(ProfileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ProfileFragment fragment = ((ProfileFragmentListener) holder.adapterListener).fragment;
        UserBean userBean = fragment.userBean;
        if (userBean == null) {
            return;
        }
        if (userBean.isFollowing()) {
            new AlertDialog.Builder(fragment.activity)
                    .setMessage(fragment.activity.getString(R.string.unfollow_title, fragment.displayName))
                    .setPositiveButton(R.string.feedcard_dialog_unfollow, new UnfollowDialogListener(fragment))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            setFollowing(fragment, userBean, true);
            new UserFollowHelper(fragment.activity, fragment.forumStatus.melvodexForum).observeUserBean(userBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(fragment.activity.bindToLifecycle())
                    .subscribe(state -> {
                        if (!state.enabled) {
                            setFollowing(fragment, userBean, false);
                        }
                    }, error -> setFollowing(fragment, userBean, false));
            AppUtils.postUpdateFollowUserEvent();
        }
    }

    /** Shows the follow state and the follower count that goes with it in the header. */
    public static void setFollowing(ProfileFragment fragment, UserBean userBean, boolean follow) {
        userBean.setIsFollowing(follow);
        userBean.setFollowerCount(userBean.getFollowerCount() + (follow ? 1 : -1));
        fragment.adapter.userBean = userBean;
        fragment.adapter.notifyItemChanged(0, "Payload_Follow_Changed");
    }
}
