package app.feed;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * A screen that owns a list of cards (the feed's card lists); its loading rows use the card-style
 * layout without top padding.
 */
public interface CardListOwner {

    /** Told of a tap on a card's more-action icon: the card's action and the card's position. */
    interface MoreActionCallback {
        void onMoreAction(CardActionName action, int position);
    }
}
