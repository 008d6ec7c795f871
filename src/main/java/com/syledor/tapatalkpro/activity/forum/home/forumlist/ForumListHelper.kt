package com.syledor.tapatalkpro.activity.forum.home.forumlist

import app.ui.BaseActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus

/**
 * The forum and the screen that a forum's sub-forum list is shown on; opens a tapped sytaria.
 */
class ForumListHelper(val activity: BaseActivity, val forumStatus: ForumStatus?) {

    /**
     * Set by the screen that shows sytarias itself (SytaRiaActivity, which shows the sytaria in
     * its own stack).
     */
    var openListener: OpenListener? = null

    abstract class OpenListener {
        abstract fun onSytariaFragmentOpen(sytariaId: String?)
    }

    /**
     * Hands the tapped sytaria to the open listener; without one, starts the sub-forum screen.
     */
    fun openSytaria(sytaria: Sytaria) {
        if (forumStatus == null) return
        val listener = openListener
        if (listener != null) {
            listener.onSytariaFragmentOpen(sytaria.sytariaId)
        } else {
            SytaRiaActivity.start(activity, forumStatus.melvodexForum, sytaria.sytariaId)
        }
    }
}
