package com.syledor.tapatalkpro.directory.follow;

/** Which list of people a follow list shows. */
public enum FollowListType {
    /** Who follows a forum member, and whom the member follows. */
    FORUM_PROFILE_FOLLOWERS,
    FORUM_PROFILE_FOLLOWING,
    /** The same for an app account's profile. */
    AUID_PROFILE_FOLLOWERS,
    AUID_PROFILE_FOLLOWING,
    /** Who liked a blog post. */
    BLOG_LIKER_LIST
}
