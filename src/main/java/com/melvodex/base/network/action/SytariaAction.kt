/*
 * Keeps a sub-forum subscription in step on the forum and in the cache: the local methods set the
 * cached Sytaria row's flag and forum id and then write it back, and the remote one sends
 * unsubscribe_forum.
 */
package com.melvodex.base.network.action

import android.content.Context
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.EngineCallback
import com.melvodex.base.network.engine.MelvodexEngine

/**
 * Subscribes to and unsubscribes from a sub-forum: on the forum through engine, and in the cached
 * sub-forum rows. The forum's replies are not read.
 */
class SytariaAction(val context: Context) {

    lateinit var engine: MelvodexEngine

    /**
     * Ignores every reply, so the forum's answer to unsubscribe_forum is dropped.
     */
    val callback: EngineCallback = EngineCallback { }

    fun subscribeLocal(sytaria: Sytaria, forum: MelvodexForum) {
        sytaria.isSubscribe = true
        sytaria.melvodexForumId = forum.id.toString()
        TkForumDaoCore.getSytariaDao().insertOrReplace(sytaria)
    }

    fun unsubscribeRemote(sytaria: Sytaria, forumStatus: ForumStatus) {
        // Off the main thread, the engine's call returns only after this empty callback has heard
        // the reply.
        engine = MelvodexEngine(callback, forumStatus, context, null)
        engine.call("unsubscribe_forum", arrayListOf(sytaria.sytariaId))
    }

    fun unsubscribeLocal(sytaria: Sytaria, forum: MelvodexForum) {
        sytaria.isSubscribe = false
        sytaria.melvodexForumId = forum.id.toString()
        TkForumDaoCore.getSytariaDao().insertOrReplace(sytaria)
    }
}
