package app.feed;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a card action together with the adapter position of the card it came from.
 */
public interface CardActionListener {
    void onCardAction(CardActionName actionName, int position);

    /**
     * The card at the position: its type, its forum's id and its item; null where the listener
     * keeps no card there.
     */
    default kotlin.Triple<String, Integer, Object> getCardItem(int position) {
        return null;
    }
}
