/*
 * Turns row events from the card's notification list into card actions. Each handled event looks
 * up the item at the row position in the holder's adapter. Only a NotificationData item is sent,
 * with a matching action name, to the holder's actionCallbacks; items of any other type are
 * ignored.
 */
package app.feed;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.notification.NotificationListener;

public final class NotificationItemListener implements NotificationListener {

    public final GroupCardViewHolder holder;

    /**
     * Each handler reads the holder's adapter and actionCallbacks, so both must be set before the
     * first row event arrives.
     */
    public NotificationItemListener(GroupCardViewHolder listeners) {
        this.holder = listeners;
    }

    @Override
    public void onItemLongClick(int position) {
        Object object = holder.adapter.getItems().get(position);

        if (object instanceof NotificationData) {
            NotificationData data = (NotificationData) object;

            holder.actionCallbacks.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_Item_LongClick, data, position);
        }
    }

    @Override
    public void onItemAction(int position) {

        Object object = holder.adapter.getItems().get(position);

        if (object instanceof NotificationData) {
            NotificationData data = (NotificationData) object;

            holder.actionCallbacks.onCardAction(
                    CardActionName.TrendingCard_ForumFeed_Notification_Avatar_Click,
                    data, position
            );
        }
    }

    @Override
    public void onItemClick(int position) {
        Object object = holder.adapter.getItems().get(position);

        if (object instanceof NotificationData) {
            NotificationData data = (NotificationData) object;
            holder.actionCallbacks.onCardAction(
                    CardActionName.TrendingCard_ForumFeed_Notification_Item_Click,
                    data, position
            );
        }
    }

    /**
     * The item is looked up by position, but nestedPosition is what gets reported. For example,
     * row 2 with nested index 1 sends row 2's data with position 1.
     */
    @Override
    public void onItemAction(int position, int nestedPosition) {
        Object object = holder.adapter.getItems().get(position);

        if (object instanceof NotificationData) {
            NotificationData data = (NotificationData) object;

            holder.actionCallbacks.onCardAction(
                    CardActionName.TrendingCard_ForumFeed_Notification_NestedItem_Click,
                    data, nestedPosition);
        }
    }

    // The list's other row events (the menu button, a read/unread choice, a second button) are
    // not used by the card.
    @Override
    public void onItemMenuClick(int position) {
    }

    @Override
    public void onItemActionSelected(int position, int which) {
    }

    @Override
    public void onItemSecondaryClick(int position) {
    }
}
