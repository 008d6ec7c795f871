package com.syledor.tapatalkpro.link

import android.app.Activity
import android.content.Context
import app.util.StringUtils
import model.DeepLinkTarget
import rx.Observable

/** Resolves a link's URL, in the context it was tapped in, into where it leads. */
class FollowingClickListener(val context: Context) {
    companion object {
        /**
         * The URL's target as MelvodexUrlRegular reads it (in forumId's forum when the URL names
         * none), emitted as a LinkData with its forum once ForumResolver has found it.
         * urlOverridable lets a redirect's URL replace this one.
         */
        @JvmStatic
        fun resolve(activity: Activity, url: String, forumId: String?, urlOverridable: Boolean): Observable<Any> {
            val target = DeepLinkTarget()
            MelvodexUrlRegular(url).applyTo(target)
            if (StringUtils.isEmpty(target.forumId)) {
                target.forumId = forumId
            }
            target.isUrlOverridable = urlOverridable
            return Observable.create(ForumResolver(FollowingClickListener(activity), target))
        }
    }
}
