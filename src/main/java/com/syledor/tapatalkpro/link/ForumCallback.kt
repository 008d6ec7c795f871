package com.syledor.tapatalkpro.link

import rx.Subscriber

/** The redirect lookup's end: the resolver's request and the subscriber that gets the link. */
class ForumCallback(val resolver: ForumResolver, val observer: Subscriber<in Any>) : ProfileViewHolder.ResultCallback
