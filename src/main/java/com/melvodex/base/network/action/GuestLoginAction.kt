package com.melvodex.base.network.action

import android.content.Context
import app.util.AppSession
import com.melvodex.base.forum.ForumStatus
import rx.Observable

/**
 * Continues on a forum as a guest: the forum's stored login is dropped and a new status, got
 * without logging in, replaces the session's.
 */
class GuestLoginAction(val context: Context, val forumStatus: ForumStatus) {

    fun login(): Observable<ForumStatus> {
        val forum = forumStatus.melvodexForum
        forum.setUserName(null)
        forum.setUserId(null)
        forum.setPassword(null)
        forum.setRawPassword(null)
        return AppSession.AppSessionHolder.instance.loginForum(context, forum)
    }
}
