package com.melvodex.base.util;

import java.io.Serializable;

/** What the forum profile screen opens with, passed as its "forum_profile" extra. */
public class OpenForumProfileBuilder {

    public static class ProfileParams implements Serializable {
        public int forumId;
        public String userId;
        public String username;
        /** The name as the feed and the post lists give it; the profile screen reads this one. */
        public String userName;
        public String displayName;
        public boolean fromNotification;
        /** Opened from a card of the home feed. */
        public boolean fromFeed;
        /** Nonzero: the profile is started for a result with this request code. */
        public int requestCode;
    }
}
