package com.syledor.tapatalkpro.link

import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.ForumFetchAction
import java.util.ArrayList

/** Hands the forum fetched by the link's forum id (none when the service has no such forum) on. */
class FollowSyncController(val onForumFound: OnForumFound) : ForumFetchAction.ForumsCallback {
    override fun onForumsLoaded(forums: ArrayList<MelvodexForum>) {
        onForumFound.onForumFound(forums.firstOrNull())
    }
}
