package app.feed.card;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row pools that the feed's cards share: the cards' rows and the rows of the lists inside
 * them. Either is null until a card list sets it; a restart of the app clears them.
 */
public final class FeedCardState {
    public RecyclerView.RecycledViewPool viewPool;
    public RecyclerView.RecycledViewPool childViewPool;

    public static final class Holder {
        public static final FeedCardState INSTANCE = new FeedCardState();
    }
}
