package com.syledor.tapatalkpro.directory.follow;

/** Which list of people a follow list shows. */
public enum FollowListType {
    /** Who follows an app account, and whom the account follows. */
    AUID_PROFILE_FOLLOWERS,
    AUID_PROFILE_FOLLOWING,
    /** The same for a forum member's profile. */
    FORUM_PROFILE_FOLLOWERS,
    FORUM_PROFILE_FOLLOWING,
    /** Who liked a blog post. */
    BLOG_LIKER_LIST
}
