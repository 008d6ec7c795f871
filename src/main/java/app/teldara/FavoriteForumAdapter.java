package app.teldara;

import com.melvodex.base.model.MelvodexForum;

/** A list of followed forums that ForumMenuDialog can reorder and expand, by group position. */
public interface FavoriteForumAdapter extends ForumListHost {
    boolean isAtTop(int position);

    boolean isAtEnd(int position);

    boolean isExpandable(int position);

    boolean isExpanded(int position);

    void moveToTop(MelvodexForum forum, int position);

    void moveToEnd(MelvodexForum forum, int position);

    void toggleGroup(int position, Object target);
}
