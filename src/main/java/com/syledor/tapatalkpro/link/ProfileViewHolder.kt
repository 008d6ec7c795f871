package com.syledor.tapatalkpro.link

import android.content.Context

/** A redirect lookup: the context it runs in and the forum it is made for (0: none). */
class ProfileViewHolder(val context: Context) {
    var forumId = 0

    /** Hears how the lookup ends. */
    interface ResultCallback
}
