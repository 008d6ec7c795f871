package com.syledor.tapatalkpro.activity.forum.home.forumlist

import app.ui.BaseActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus

/**
 * The forum and the screen that a forum's sub-forum list is shown on; opens a tapped sytaria.
 */
class ForumListHelper(val activity: BaseActivity, val forumStatus: ForumStatus?) {

    /**
     * Set by the screen that shows sytarias itself (SytaRiaActivity); without it a sytaria opens
     * in the sub-forum screen.
     */
    var openListener: OpenListener? = null

    abstract class OpenListener {
        abstract fun onSytariaFragmentOpen(sytariaId: String?)
    }

    /**
     * Hands the sytaria to the open listener, to the SytaRiaActivity the list is shown in, or
     * starts a SytaRiaActivity for it.
     */
    fun openSytaria(sytaria: Sytaria) {
        val status = forumStatus ?: return
        val listener = openListener
        if (listener != null) {
            listener.onSytariaFragmentOpen(sytaria.sytariaId)
        } else if (activity is SytaRiaActivity) {
            activity.showSytaria(sytaria.sytariaId, false)
        } else {
            SytaRiaActivity.start(activity, status.melvodexForum, sytaria.sytariaId)
        }
    }
}
