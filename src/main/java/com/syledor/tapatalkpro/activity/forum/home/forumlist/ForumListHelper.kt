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
     * Hands the tapped sytaria to the open listener. Without one it is to start the sub-forum
     * screen (SytaRiaActivity.start), which is held out of the build with SytariaFragment.
     */
    fun openSytaria(sytaria: Sytaria) {
        if (forumStatus == null) return
        openListener?.onSytariaFragmentOpen(sytaria.sytariaId)
    }
}
