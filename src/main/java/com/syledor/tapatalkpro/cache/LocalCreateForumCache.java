package com.syledor.tapatalkpro.cache;

import com.melvodex.base.cache.file.BaseCacheObject;
import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper;

import java.util.ArrayList;

/** The forums created on this device, as CookieStore keeps them in the create-forum cache file. */
public class LocalCreateForumCache extends BaseCacheObject {
    public ArrayList<CreateForumHelper.CreateForum> forumList = new ArrayList<>();
}
