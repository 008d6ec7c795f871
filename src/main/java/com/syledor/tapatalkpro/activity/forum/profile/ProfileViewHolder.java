/*
 * Holds the views of a profile header row in a RecyclerView and wires their clicks. The
 * constructor looks up each view once. When the context is a ForumActivity, it also styles the
 * follow, message and moderator-action buttons. It hides the follow button and the follower and
 * following counters, then attaches one click listener to each tappable view. Each listener keeps
 * a reference to this holder and reads its itemListener or adapterListener only when clicked; both
 * fields are final, so they stay fixed for the holder's life.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ForumActivity;
import app.util.ThemeColors;
import app.util.ThemeUtils;
import app.util.ThemeUtils2;

import compat.ColorResources;

import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.trinitunercomv3forums.R;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    /**
     * Taken from itemView, so it is the context the row was inflated with; the button styling
     * below depends on it being a ForumActivity.
     */
    public final Context context;
    public final TKAvatarImageView avatarView;
    public final ImageView uploadAvatarIcon;
    public final TextView nameView;
    public final TextView identityView;
    public final ImageView onlineIcon;
    public final ImageView iconOne;
    public final ImageView modIcon;
    public final ImageView adminIcon;
    public final ImageView bannedIcon;
    public final View actionsView;
    public final View followButton;
    public final ImageView followIcon;
    public final TextView followText;
    public final View messageButton;
    /**
     * These are read at click time. ProfileDetailClickListener casts adapterListener to
     * ProfileFragmentListener, and the following and post listeners cast itemListener to
     * ProfileActionCallback.
     */
    public final ProfileAdapter.ProfileAdapterListener adapterListener;
    public final ProfileAdapter.ProfileItemListener itemListener;
    public final TextView actionButton;
    public final View followerContainer, followingContainer, postLayout;
    public final View contentLayout;
    /** A line under the header's actions; binding hides it. */
    public final View extraView;
    public final TextView followerCountView, followingCountView, postCountView;

    public final ImageView iconTwo, badgeOne, badgeTwo;

    public final boolean isDark;

    public ProfileViewHolder(View itemView,
                             ProfileAdapter.ProfileItemListener itemListener,
                             ProfileAdapter.ProfileAdapterListener adapterListener) {
        super(itemView);
        context = itemView.getContext();
        isDark = ThemeUtils.isLightTheme(context);
        this.itemListener = itemListener;
        this.adapterListener = adapterListener;
        avatarView = itemView.findViewById(R.id.avatar);
        uploadAvatarIcon = itemView.findViewById(R.id.camera);
        nameView = itemView.findViewById(R.id.profile_tv_username);
        identityView = itemView.findViewById(R.id.description);
        onlineIcon = itemView.findViewById(R.id.onlineStatus);
        iconOne = itemView.findViewById(R.id.profile_user_status);
        modIcon = itemView.findViewById(R.id.moderator_logo);
        adminIcon = itemView.findViewById(R.id.admin_logo);
        bannedIcon = itemView.findViewById(R.id.ban_logo);
        actionsView = itemView.findViewById(R.id.action_lay);
        followButton = itemView.findViewById(R.id.profile_follow_ac);
        followIcon = itemView.findViewById(R.id.follow_btn_icon);
        followText = itemView.findViewById(R.id.follow_btn_text);
        ImageView messageIcon = itemView.findViewById(R.id.message_btn_icon);
        TextView messageText = itemView.findViewById(R.id.message_btn_text);
        messageButton = itemView.findViewById(R.id.profile_message_ac);
        actionButton = itemView.findViewById(R.id.moderator_action);
        followerContainer = itemView.findViewById(R.id.followers_lay);
        followingContainer = itemView.findViewById(R.id.followering_lay);
        postLayout = itemView.findViewById(R.id.post_lay);
        contentLayout = itemView.findViewById(R.id.content_lay);
        extraView = itemView.findViewById(R.id.profile_extra);
        iconTwo = itemView.findViewById(R.id.vip_lh);
        badgeOne = itemView.findViewById(R.id.vip);
        badgeTwo = itemView.findViewById(R.id.vip_plus);

        // Only a ForumActivity context restyles the buttons; any other context keeps the
        // backgrounds from the layout.
        if (context instanceof ForumActivity) {
            ForumActivity activity = ((ForumActivity) context);
            followButton.setBackground(ThemeColors.createRoundedDrawable(activity));
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The message button gets its own fill, the base color in a light theme or a fixed
            // orange in a dark one, with the small corner radius.
            gradientDrawable.setColor(!ThemeColors.isDarkTheme(activity) ? ThemeColors.getBaseColor(activity) : ColorResources.getColor(activity, R.color.orange_e064));
            gradientDrawable.setCornerRadius(activity.getResources().getDimension(R.dimen.rounded_corner_radius_small));
            messageButton.setBackground(gradientDrawable);
            actionButton.setBackground(ThemeColors.createRoundedDrawable(activity));
        }
        followerCountView = itemView.findViewById(R.id.follower_count);
        followingCountView = itemView.findViewById(R.id.followering_count);
        postCountView = itemView.findViewById(R.id.post_count);

        // These start GONE, so they take no space until other code shows them.
        followButton.setVisibility(View.GONE);
        followerContainer.setVisibility(View.GONE);
        followingContainer.setVisibility(View.GONE);

        // Each listener is built once per holder with a reference to this holder.
        followButton.setOnClickListener(new FollowButtonClickListener(this));
        avatarView.setOnClickListener(new AvatarClickListener(this));
        messageButton.setOnClickListener(new ProfileMessageClickListener(this));
        followerContainer.setOnClickListener(new FollowListClickListener(this));
        followingContainer.setOnClickListener(new FollowingClickListener(this));
        postLayout.setOnClickListener(new PostClickListener(this));
    }
}
