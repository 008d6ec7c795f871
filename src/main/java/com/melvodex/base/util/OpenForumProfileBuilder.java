package com.melvodex.base.util;

import java.io.Serializable;

/** What the forum profile screen opens with, passed as its "forum_profile" extra. */
public class OpenForumProfileBuilder {

    public static class ProfileParams implements Serializable {
        public int forumId;
        public String userId;
        public String username;
        public boolean fromNotification;
        /** Nonzero: the profile is started for a result with this request code. */
        public int requestCode;
    }
}
