package app.util;

import com.melvodex.base.forum.ForumStatus;

import java.util.concurrent.ConcurrentHashMap;

/** The app's in-memory session: the forums' statuses by forum id. */
public class AppSession {
    /** The statuses by forum id; a forum the user leaves is taken out of it. */
    public final ConcurrentHashMap<Integer, ForumStatus> forums = new ConcurrentHashMap<>();

    public void setForum(ForumStatus forumStatus) {
        forums.put(forumStatus.getId(), forumStatus);
    }

    public ForumStatus getForumStatus(int forumId) {
        return forums.get(forumId);
    }

    public static final class AppSessionHolder {
        public static final AppSession instance = new AppSession();
    }
}
