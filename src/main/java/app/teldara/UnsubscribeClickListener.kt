package app.teldara

import android.content.DialogInterface
import app.util.AppSession
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.SytariaAction

/** "Yes" to unsubscribing a followed forum's sub-forum: on the forum when signed in to it, and in the store. */
class UnsubscribeClickListener(val fragment: TeldaRaFragment, val forum: MelvodexForum?, val sytaria: Sytaria?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (forum == null || sytaria == null) return
        val action = SytariaAction(fragment.activity)
        AppSession.AppSessionHolder.instance.getForumStatus(forum.id)?.let { action.unsubscribeRemote(sytaria, it) }
        action.unsubscribeLocal(sytaria, forum)
        fragment.load(false)
    }
}
