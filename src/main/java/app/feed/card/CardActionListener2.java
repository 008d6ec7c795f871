package app.feed.card;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Represents a callback for when a card action occurs.
 */
public interface CardActionListener2 {
    /**
     * finalPosition is the adapter position of the card that raised the action.
     */
    void onAction(CardActionName actionName, Object data, int finalPosition);
}
