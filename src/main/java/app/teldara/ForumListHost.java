package app.teldara;

import android.view.View;

import app.model.ForumItem;

/** What a forum row's menu (ForumMenuDialog) asks of the list that opened it. */
public interface ForumListHost {
    /** The confirmed unfollow (delete or leave) of the row's item. */
    void onItemAction(ForumItem item, int position, View anchor);

    void addMore();
}
