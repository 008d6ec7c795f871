/*
 * Applies the server's answer to a forum color change. On success it updates the option's swatch
 * and description, the activity's forum record and accent view, and the follow cache, then posts
 * an "update_color" event carrying the forum id and hex. On failure it shows the server's message
 * as a toast.
 */
package com.syledor.tapatalkpro.forum.createforum;

import app.account2.FollowManager;
import app.forum.order.AppUtils;
import app.util.AppEvent2;
import app.util.ThemeColors;
import app.util.ToastUtils;

public final class ColorUpdateCallback implements ForumFieldUpdater.UpdateCallback {
    public final Integer color;
    public final ForumColorPickListener listener;
    public final String hexColor;

    public ColorUpdateCallback(ForumColorPickListener listener,Integer color, String hexColor) {
        this.listener = listener;
        this.color = color;
        this.hexColor = hexColor;
    }

    @Override
    public void onUpdated(String message, boolean success) {
        ForumColorPickListener colorPickListener = listener;
        if (success) {
            colorPickListener.option.setIconBackgroundColor(color);
            ManageGroupActivity activity = colorPickListener.activity;
            // On success, UpdateSubscriber passes request.value as message, so this is the same
            // hex string that was sent. On failure it is the server's error text.
            activity.forum.setColor(message);
            activity.accentView.setBackground(ThemeColors.getSelectorDrawable(activity, false));
            // The cache is updated after setColor, so it receives the forum with the new color
            // already stored.
            FollowManager.Holder.INSTANCE.updateForum(activity.forum);
            int forumId = activity.forumId;
            AppEvent2 event = new AppEvent2("update_color");
            event.put(forumId, "forumid");
            event.put(hexColor, "param_forum_color");
            AppUtils.postEvent(event);
            colorPickListener.option.setDescription(message);
        } else {
            ToastUtils.showToast(colorPickListener.activity, message);
        }

    }
}
