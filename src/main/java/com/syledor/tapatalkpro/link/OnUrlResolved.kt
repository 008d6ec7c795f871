package com.syledor.tapatalkpro.link

import com.melvodex.base.model.MelvodexForum
import model.LinkData
import rx.Subscriber

/**
 * Emits the link with the forum found at its other URL; with none found, the link opens as a web
 * page (65536).
 */
class OnUrlResolved(val resolver: ForumResolver, val data: LinkData, val subscriber: Subscriber<in Any>) {
    fun onResolved(forum: MelvodexForum?) {
        val request = resolver.request
        if (forum == null) {
            request.linkType = 65536
        } else {
            request.forumId = forum.id.toString()
            data.forum = forum
        }
        data.url = request.url
        data.target = request
        subscriber.onNext(data)
        subscriber.onCompleted()
    }
}
