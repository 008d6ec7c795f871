package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper;

import java.io.Serializable;
import java.util.ArrayList;

/** The forums created on this device, as the create-forum cache file keeps them. */
public class LocalCreateForumCache implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<CreateForumHelper.CreateForum> forumList = new ArrayList<>();
}
