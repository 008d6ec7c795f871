/*
 * View holder for the welcome message card. It finds the title, more-action icon and container
 * views and sets the title text from a string resource. It then wires the more icon to a
 * WelcomeMessageMenuListener given this holder, the item view and the callback.
 */
package app.feed.card;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

import app.model.DataItem;
import app.feed.CardListOwner;
import app.util.DensityUtils;

public final class WelcomeMessageHolder extends RecyclerView.ViewHolder {
    public DataItem cardContent;
    public final View titleView;
    public final View moreActionIcon;
    public final FrameLayout container;
    public WelcomeMessageHolder(View itemView, CardListOwner.MoreActionCallback listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.feed_card_title);
        moreActionIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        container = itemView.findViewById(R.id.container);
        ((RelativeLayout) itemView.findViewById(R.id.feed_card_title)).setMinimumHeight(DensityUtils.getDimensionPixelSize(itemView.getContext(), R.dimen.card_title_without_avatar_min_height));
        TextView titleView = itemView.findViewById(R.id.google_trending_group_title);
        titleView.setText(R.string.welcome_message);
        moreActionIcon.setOnClickListener(new WelcomeMessageMenuListener(this, itemView, listener));
    }

}
