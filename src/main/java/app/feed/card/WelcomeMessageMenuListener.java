/*
 * Handles the welcome card's more-action icon. Inside a ForumActivity, a logged-in admin or a
 * forum owner gets a popup menu with edit and dismiss entries. Everyone else has the card's more
 * action reported straight to the callback, just as choosing dismiss does. Edit launches
 * ManageGroupActivity for the forum and makes no callback. Clicks on a holder without an adapter
 * position are ignored.
 */
package app.feed.card;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import app.feed.CardListOwner;
import app.ui.ForumActivity;

public final class WelcomeMessageMenuListener implements View.OnClickListener {
    public final WelcomeMessageHolder holder;
    public final View anchorView;
    public final CardListOwner.MoreActionCallback listener;

    public WelcomeMessageMenuListener(WelcomeMessageHolder holder, View anchorView, CardListOwner.MoreActionCallback listener) {
        this.holder = holder;
        this.anchorView = anchorView;
        this.listener = listener;
    }
    @Override
    public final void onClick(View view) {
        WelcomeMessageHolder holder = this.holder;
        if (holder.getAdapterPosition() == -1){
            return;
        }
        View anchorView = this.anchorView;
        // A context that is not a ForumActivity, or a null forum status, skips the menu and falls
        // through to the direct callback below.
        if (anchorView.getContext() instanceof ForumActivity) {
            ForumStatus forumStatus = ((ForumActivity) anchorView.getContext()).getForumStatus();
            // Logged-in admins and owners get a menu to edit or dismiss the welcome message
            if (forumStatus != null && ("admin".equalsIgnoreCase(forumStatus.getUserType()) && forumStatus.isLogin() || forumStatus.melvodexForum.isOwner())) {
                PopupMenu menu = new PopupMenu(anchorView.getContext(), holder.moreActionIcon);
                menu.getMenuInflater().inflate(R.menu.welcome_message_pop_up, menu.getMenu());
                menu.setOnMenuItemClickListener((MenuItem item) -> {
                    int id = item.getItemId();
                    // Any menu item other than dismiss or edit is consumed without effect, since
                    // the listener returns true for every item.
                    if (id != R.id.dismiss) {
                        if (id == R.id.edit_welcome_message) {
                            // Edit opens ManageGroupActivity with the forum id under the
                            // "melvodex_forum_id" key.
                            Activity context = (Activity) anchorView.getContext();
                            Integer forumId = forumStatus.getId();
                            Intent intent = new Intent(context, ManageGroupActivity.class);
                            intent.putExtra("melvodex_forum_id", forumId);
                            context.startActivity(intent);
                        }
                    } else {
                        CardListOwner.MoreActionCallback callback = this.listener;
                        if (callback != null) {
                            CardActionName action = CardActionName.ForumFeedWelcomeMessageCard_MoreAction;
                            // The position is read again when the item is chosen, because the row
                            // may have moved while the menu was open.
                            int position = this.holder.getAdapterPosition();
                            callback.onMoreAction(action, position);
                        }
                    }
                    return true;
                });
                menu.show();
                // Returning here stops the fallback callback below from firing as soon as the menu
                // opens.
                return;
            }
        }
        CardListOwner.MoreActionCallback callback = this.listener;
        if (callback != null) {
            CardActionName action = CardActionName.ForumFeedWelcomeMessageCard_MoreAction;
            int position = holder.getAdapterPosition();
            callback.onMoreAction(action, position);
        }
    }
}
