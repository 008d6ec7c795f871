/*
 * Declares a callback reporting a card action, its data and an id.
 */
package app.feed.card;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionCallback {
    void onCardEvent(CardActionName actionName, Object data, int id);
}
