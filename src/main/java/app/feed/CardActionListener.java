package app.feed;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a card action together with the adapter position of the card it came from.
 */
public interface CardActionListener {
    void onCardAction(CardActionName actionName, int position);
}
