package com.syledor.tapatalkpro.forum.thread.react.presenter

import app.award.PostAward

/** Newest award first, gold points and VIP awards alike. */
class AwardComparator : Comparator<PostAward> {
    override fun compare(a: PostAward, b: PostAward): Int = b.timestamp.compareTo(a.timestamp)
}
