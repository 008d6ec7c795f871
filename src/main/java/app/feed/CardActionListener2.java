/*
 * Callback through which a card reports an action, its data and its position.
 */
package app.feed;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionListener2 {

    void onCardAction(CardActionName action, Object data, int position);
}
