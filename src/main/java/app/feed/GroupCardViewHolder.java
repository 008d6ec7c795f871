/*
 * Holds the views of a feed card that shows a titled group of notifications in a nested list. The
 * constructor finds the card's views, colors the title by theme, and attaches click listeners to
 * the view-all button, the more icon and the forum icon. Those listeners read this holder's
 * position and its two mutable action fields at click time. The card starts in its placeholder
 * state. Whether a forum is given decides if the subtitle and forum icon show, and which recycled
 * view pool the nested list uses.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.CardActionListener;
import app.cache.RecycledViewPoolCache;
import app.notification.NotificationAdapter;
import compat.ColorResources;
import app.ui.BaseActivity;
import app.util.ThemeUtils;
import app.util.ThemeUtils2;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

public final class GroupCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Notification list shown inside the card; NotificationItemListener reads its items by row
     * position.
     */
    public final NotificationAdapter adapter;
    public final TextView titleView;
    public final TextView subtitleView;
    public final View moreIcon;
    public final View dividerView;
    public final ImageView forumIconView;
    public final RecyclerView recyclerView;
    public final TextView selectAllButton;
    public final View blankView;
    /**
     * Receives the item-level actions that NotificationItemListener forwards; it comes from the
     * statisticCallbacks argument and is used without a null check.
     */
    public final CardActionListener actionCallbacks;

    public final View placeholderView;
    public final View titleContainer;

    /**
     * Action the more icon sends; while it is null, a tap on the icon does nothing.
     */
    public CardActionName moreAction;
    /**
     * Action the view-all button sends; while it is null, a tap on the button does nothing.
     */
    public CardActionName secondaryAction;
    public final View loginLayout;

    /**
     * forumStatus may be null, and so may callback, listener and delegate, since each of their
     * click listeners checks for null before calling.
     */
    public GroupCardViewHolder(
            View view,
            ForumStatus forumStatus,
            CardListOwner.CardActionReceiver callback,
            CardListOwner.HeaderClickListener listener,
            CardListOwner.AdapterListener statisticCallbacks,
            CardListOwner.MoreActionCallback delegate
    ) {

        super(view);
        int orientation = view.getContext().getResources().getConfiguration().orientation;

        this.titleView = (TextView) view.findViewById(R.id.google_trending_group_title);
        this.moreIcon = view.findViewById(R.id.google_trending_group_moreaction_icon);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.layout_recommend_card_view_recyclerview);
        this.selectAllButton = (TextView) view.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        this.forumIconView = (ImageView) view.findViewById(R.id.forum_icon);
        this.titleContainer = view.findViewById(R.id.feed_card_title);
        this.subtitleView = (TextView) view.findViewById(R.id.trending_title_sub_title);
        this.moreIcon.setVisibility(View.VISIBLE);
        this.dividerView = view.findViewById(R.id.google_trending_group_divider);
        this.actionCallbacks = statisticCallbacks;

        // Light themes get dark title text and other themes get white text, so the title contrasts
        // with the card.
        this.titleView.setTextColor(
                ThemeUtils.isLightTheme(view.getContext()) ?
                        ColorResources.getColor(
                                view.getContext(),
                                R.color.text_black_3b
                        ) :
                        ColorResources.getColor(
                                view.getContext(),
                                R.color.all_white
                        )
        );

        ThemeUtils2.setTextColorForTheme(view.getContext(), this.selectAllButton);
        this.selectAllButton.setText(R.string.view_all);
        // Each listener keeps this holder rather than copied values, so later changes to
        // secondaryAction and moreAction apply without rewiring.
        this.selectAllButton.setOnClickListener(new PrimaryActionClickListener(this, callback));
        this.moreIcon.setOnClickListener(new SecondaryActionClickListener(this, delegate));
        this.forumIconView.setOnClickListener(new ItemPositionClickListener(this, listener));

        this.blankView = view.findViewById(R.id.layout_recommend_card_view_blankview);
        this.placeholderView = view.findViewById(R.id.placeholder_card);
        this.loginLayout = view.findViewById(R.id.login_layout);

        // Both paddings are removed, and only the placeholder shows at first; the nested list and
        // the blank view start hidden.
        view.findViewById(R.id.topPadding).setVisibility(View.GONE);
        view.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
        this.blankView.setVisibility(View.GONE);
        this.placeholderView.setVisibility(View.VISIBLE);

        // With a forum, the subtitle and forum icon are hidden; with null, they are shown and the
        // icon can report header clicks.
        if (forumStatus != null) {
            this.subtitleView.setVisibility(View.GONE);
            this.forumIconView.setVisibility(View.GONE);
        } else {
            this.subtitleView.setVisibility(View.VISIBLE);
            this.forumIconView.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        // Stacking from the end lays items out from the bottom, and five items are prefetched when
        // the nested list first scrolls into view.
        layoutManager.setStackFromEnd(true);
        layoutManager.setInitialPrefetchItemCount(5);
        this.recyclerView.setLayoutManager(layoutManager);

        // Without a forum the shared pool is used, otherwise the forum's own pool
        if (forumStatus == null) {
            this.recyclerView.setRecycledViewPool(RecycledViewPoolCache.sharedPool);
        } else {
            // Cards for the same forum id get the same pool, so item views can be reused between
            // them.
            this.recyclerView.setRecycledViewPool(RecycledViewPoolCache.poolFor(forumStatus.getId()));
        }

        // Nested scrolling is turned off so that scroll gestures inside the card move the outer
        // feed instead.
        recyclerView.setNestedScrollingEnabled(false);

        // The cast needs the view to be inflated with a BaseActivity context; any other context
        // throws ClassCastException.
        BaseActivity activity = (BaseActivity) view.getContext();

        // Row events from the adapter go to a NotificationItemListener that is bound to this
        // holder.
        adapter = new NotificationAdapter(activity, "", null, forumStatus, new NotificationItemListener(this));

        this.recyclerView.setAdapter(adapter);
    }
}
