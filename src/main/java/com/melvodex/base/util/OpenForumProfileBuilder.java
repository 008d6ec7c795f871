package com.melvodex.base.util;

import java.io.Serializable;

/** What the forum profile screen opens with, passed as its "forum_profile" extra. */
public class OpenForumProfileBuilder {

    public static class ProfileParams implements Serializable {
        public int forumId;
        public String userId;
        /** The user's name on the forum; the profile screen reads it. */
        public String userName;
        public String displayName;
        public boolean isOwnProfile;
        public boolean fromNotification;
        /** Opened for a tablet's layout. */
        public boolean isTablet;
        /** Opened from a card of the home feed. */
        public boolean fromFeed;
        /** Nonzero: the profile is started for a result with this request code. */
        public int requestCode;
        /** Where the profile was opened from, and where its back button leads ("intent_from", "intent_backto"). */
        public int intentFrom;
        public int intentBackTo;
        public String avatarUrl;
        /** How the profile was opened from a push (PushNavigator's type and action); 0: not from one. */
        public int profileMode;
        public int profileSubMode;
        /** The notification feed entry that opened the profile, reported read in profile mode 3. */
        public String feedId;
    }
}
