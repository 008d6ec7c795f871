package com.syledor.tapatalkpro.link

import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.ForumFetchAction
import java.util.ArrayList

/** Hands the forum fetched by the link's other URL (null when none is there) on. */
class OnResolveResult(val onUrlResolved: OnUrlResolved) : ForumFetchAction.ForumsCallback {
    override fun onForumsLoaded(forums: ArrayList<MelvodexForum>) {
        onUrlResolved.onResolved(forums.firstOrNull())
    }
}
