package app.feed;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * A screen that owns a list of cards (the feed's card lists); its loading rows use the card-style
 * layout without top padding.
 */
public interface CardListOwner {
    /** Takes the card at the index off the list. */
    void removeItemAt(int index);

    /** Takes the card of the marker off the list. */
    void dismissCard(String item);

    /** Hears a card's view-all button: the card's header action and its position. */
    interface CardActionReceiver {
        void onCardAction(CardActionName action, int position);
    }

    /** Hears a card's more icon: the card's view-all action and its position. */
    interface MoreActionCallback {
        void onMoreAction(CardActionName action, int position);
    }

    /** Hears a tap on a card's forum icon with the card's position. */
    interface HeaderClickListener {
        void onHeaderClick(int position);
    }

    /** Hears the items of a card's inner list, each with its data. */
    interface AdapterListener extends app.feed.card.CardActionListener {
    }
}
