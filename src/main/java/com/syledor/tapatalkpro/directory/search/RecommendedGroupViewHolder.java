/*
 * Sets up one forum card row in a RecyclerView list, styling it by the GroupChannel that says
 * where the list is shown. The constructor finds the card, decides whether to hide the follow
 * button or attach click listeners, and sets elevation on the row or on the card. It then forces
 * the row to full width, colors the spacer views for the light or dark theme, and shows or hides
 * those spacers per channel. The PROFILE channel gets its own divider colors and background at the
 * end. Every channel check goes through GroupChannel.equals, so a null channel matches none of
 * them.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.view.ForumCardView;
import com.melvodex.base.view.TkDividerView;
import com.melvodex.trinitunercomv3forums.R;

import app.forum.ViewIndexListener;

import compat.ColorResources;

import app.util.ThemeUtils;

public final class RecommendedGroupViewHolder extends RecyclerView.ViewHolder {
    public final ForumCardView cardView;

    /**
     * Placement of a group card, each with a fixed numeric value from -3 to 4.
     */
    public enum GroupChannel {
        TK_EXPLORE_FOLLOWING(-3),
        TK_EXPLORE_GROUP(-2),
        TK_CATEGORY(-1),
        TK_SEARCH_FOLLOWING(0),
        TK_SEARCH_GROUP(1),
        PROFILE(2),
        THREAD_FOLLOW_FORUM_TIP(3),
        BLOG_FOLLOW_FORUM_TIP(4);

        private int value;

        GroupChannel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * This overload compares numeric values and returns false for null. Calls such as
         * TK_SEARCH_GROUP.equals(groupChannel) with a GroupChannel argument pick this method over
         * Object.equals, so a null channel is simply no match.
         */
        public boolean equals(GroupChannel other) {
            return other != null && this.getValue() == other.getValue();
        }
    }

    public RecommendedGroupViewHolder(View itemView, ViewIndexListener viewIndexListener, GroupChannel groupChannel) {
        super(itemView);
        cardView    = itemView.findViewById(R.id.group);
        // True only for the two following channels. A null channel falls to false, as does every
        // other channel.
        boolean flag;
        if (groupChannel != null) {
            switch (groupChannel) {
                case TK_EXPLORE_FOLLOWING:
                case TK_SEARCH_FOLLOWING:
                    flag = true;
                    // Following rows lift the whole row, not just the card.
                    itemView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
                    break;
                default:
                    flag = false;
                    break;
            }
        } else {
            flag = false;
        }
        // With no listener the row gets no click handling at all, and the follow button stays as
        // inflated.
        if (viewIndexListener != null) {
            // Rows of forums already followed hide the follow button. The others get a follow
            // click listener.
            if (flag) {
                cardView.getFollowButton().setVisibility(View.GONE);
            } else {
                cardView.setOnClickListenerForFollowButton(new ItemClickListener(this, viewIndexListener));
            }
            // The follow button and the row each get their own ItemClickListener, both built with
            // this holder and the same listener.
            itemView.setOnClickListener(new ItemClickListener(this, viewIndexListener));
        }
        if (GroupChannel.TK_SEARCH_GROUP.equals(groupChannel) || GroupChannel.TK_EXPLORE_GROUP.equals(groupChannel)) {
            itemView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
        }
        if (GroupChannel.PROFILE.equals(groupChannel) || GroupChannel.TK_CATEGORY.equals(groupChannel)) {
            cardView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
        }
        // Row width is forced to MATCH_PARENT and height to WRAP_CONTENT. If the inflated view has
        // no layout params yet, new ones with the same sizes are set.
        if (itemView.getLayoutParams() != null) {
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View topView    = itemView.findViewById(R.id.padding_top);
        View bottomView = itemView.findViewById(R.id.padding_bottom);
        View paddingBottomLine = itemView.findViewById(R.id.padding_bottom_line);
        // The top, bottom and bottom-line spacers share one color: light gray in the light theme,
        // the dark background otherwise.
        if (ThemeUtils.isLightTheme(itemView.getContext())) {
            topView.setBackgroundResource(R.color.background_gray_l);
            bottomView.setBackgroundResource(R.color.background_gray_l);
            paddingBottomLine.setBackgroundResource(R.color.background_gray_l);
        } else {
            topView.setBackgroundResource(R.color.dark_bg_color);
            bottomView.setBackgroundResource(R.color.dark_bg_color);
            paddingBottomLine.setBackgroundResource(R.color.dark_bg_color);
        }
        // For PROFILE, the block further down runs later and leaves only the top spacer visible,
        // with bottom and line gone.
        if (GroupChannel.BLOG_FOLLOW_FORUM_TIP.equals(groupChannel)) {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        } else if (GroupChannel.PROFILE.equals(groupChannel )) {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (GroupChannel.TK_CATEGORY.equals(groupChannel) || GroupChannel.PROFILE.equals(groupChannel) || GroupChannel.TK_SEARCH_GROUP.equals(
                groupChannel)) {
            cardView.applyOnBoardingBorder();
        }
        if (GroupChannel.PROFILE.equals(groupChannel)) {
            // Force the divider's light and dark colors
            TkDividerView dividerView = (TkDividerView) topView;
            Context dividerContext = dividerView.context;
            dividerView.lightColor = ColorResources.getColor(dividerContext, R.color.all_white);
            dividerView.darkColor = ColorResources.getColor(dividerContext, R.color.dark_bg_color);
            if (ThemeUtils.isLightTheme(itemView.getContext())) {
                // The row background follows the same theme test as the spacers, white in the
                // light theme and the dark background otherwise.
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.all_white));
            } else {
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.dark_bg_color));
            }
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
            paddingBottomLine.setVisibility(View.GONE);
        }
    }
}
