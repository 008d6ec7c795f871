package com.syledor.tapatalkpro.link

import com.melvodex.base.model.MelvodexForum
import model.LinkData
import rx.Subscriber

/** Emits the link into the forum that its id names; a forum that is not found ends it with an error. */
class OnForumFound(val resolver: ForumResolver, val data: LinkData, val subscriber: Subscriber<in Any>) {
    fun onForumFound(forum: MelvodexForum?) {
        if (forum == null) {
            subscriber.onError(Throwable("no forum " + resolver.request.forumId))
            return
        }
        data.forum = forum
        data.url = resolver.request.url
        data.target = resolver.request
        subscriber.onNext(data)
        subscriber.onCompleted()
    }
}
