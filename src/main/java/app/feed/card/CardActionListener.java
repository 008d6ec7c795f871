package app.feed.card;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Hears a card's action with its data and the card's adapter position. A row that reports only
 * its position (SytariaViewHolder through app.feed.CardActionListener) reports no data.
 */
public interface CardActionListener extends app.feed.CardActionListener, CardActionListener2 {
    void onCardAction(CardActionName actionName, Object data, int position);

    @Override
    default void onAction(CardActionName actionName, Object data, int finalPosition) {
        onCardAction(actionName, data, finalPosition);
    }

    @Override
    default void onCardAction(CardActionName actionName, int position) {
        onCardAction(actionName, null, position);
    }
}
