/*
 * Binds the views of a followed-forum feed card and routes its clicks to a shared card action
 * listener. The constructor looks up the avatar, name, time, more-action icon and forum card
 * views, then attaches four click handlers. Each handler reports its own action name, together
 * with the holder's adapter position, through AppUtils.notifyCardAction. The position is read when
 * the click happens, so the listener learns which row was tapped then, not when the row was bound.
 */
package app.feed.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.trinitunercomv3forums.R;

import app.feed.CardActionListener;
import app.forum.AppUtils;

public final class FollowsForumHolder extends RecyclerView.ViewHolder {

    public final Context context;
    public final TKAvatarImageView avatarView;
    public final TextView usernameView;
    public final TextView timeView;
    public final ForumCardView forumCardView;

    /**
     * Every handler captures the same listener, and getAdapterPosition returns -1 when the row is
     * no longer in the adapter, so that value can reach notifyCardAction.
     */
    public FollowsForumHolder(View itemView, final CardActionListener listener) {
        super(itemView);
        context = itemView.getContext();
        // On click username and avatar
        RelativeLayout userInfoLayout = itemView.findViewById(R.id.feedcard_followsforum_view_userinfolayout);
        avatarView = itemView.findViewById(R.id.feedcard_followsforum_view_usericon);
        usernameView = itemView.findViewById(R.id.feedcard_followsforum_view_username);
        timeView = itemView.findViewById(R.id.feedcard_followsforum_view_time);
        ImageView moreActionIcon = itemView.findViewById(R.id.feedcard_followsforum_view_moreaction_icon);
        forumCardView = itemView.findViewById(R.id.forum_layout);

        moreActionIcon.setOnClickListener(v ->
                AppUtils.notifyCardAction(listener, getAdapterPosition(), CardActionName.FeedFollowForumCard_MoreAction));
        userInfoLayout.setOnClickListener(v ->
                AppUtils.notifyCardAction(listener, getAdapterPosition(), CardActionName.FeedFollowForumCard_OpenPublicProfileAction));
        forumCardView.setOnClickListenerForFollowButton(v ->
                AppUtils.notifyCardAction(listener, getAdapterPosition(), CardActionName.FeedFollowForumCard_FollowAction));
        itemView.setOnClickListener(v ->
                AppUtils.notifyCardAction(listener, getAdapterPosition(), CardActionName.FeedFollowForumCard_ItemClickAction));
    }
}
