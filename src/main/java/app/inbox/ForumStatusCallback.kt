/*
 * Acts on an inbox message once its forum's status has loaded. It hides the fragment's loading
 * state, stores the forum in the app session, then runs a delete or sync task for the message. A
 * failed load hides the loading state and shows the error text, if any, as a toast.
 */
package app.inbox

import app.pm.PmDeleteTask
import app.pm.PmSyncTask
import app.util.AppSession
import android.widget.Toast
import app.util.ForumStatusLoader
import com.melvodex.base.cache.dao.PmBoxIdDao
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Message
import com.melvodex.base.forum.ForumStatus
import kotlin.jvm.internal.r_2

class ForumStatusCallback(val activity: InboxFragment, val message: Message) : ForumStatusLoader.ForumLoadCallback {


    override fun onLoaded(forumStatus: ForumStatus?) {
        activity.hideLoading()
        AppSession.AppSessionHolder.instance.setForum(forumStatus)
        // A msg_type other than 1 (a conversation) is deleted as a conversation; type 1 (a message) from its inbox.
        if (message.msg_type.toInt() != 1) {
            PmDeleteTask(activity.hostActivity, forumStatus).execute(message.msg_id, false)
        } else {
            val pmBoxIds = TkForumDaoCore.getPmBoxIdDao()
                    .queryBuilder().where(PmBoxIdDao.Properties.Fid.eq(message.fid)).list()
            // The inbox id stays empty when no box-id row matches the message's fid. When there
            // are several rows, the first one is used.
            var inboxId = ""
            if (!r_2.U(pmBoxIds)) {
                inboxId = pmBoxIds[0].inboxId
            }
            PmSyncTask(activity.hostActivity, forumStatus).execute(message.msg_id, inboxId, null)
        }
    }


    override fun onLoadFailed(type: Int, errorMsg: String?) {
        activity.hideLoading()
        // A null or empty error message shows no toast, so only the loading state is hidden.
        if (!errorMsg.isNullOrEmpty()) {
            Toast.makeText(activity.hostActivity, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }
}
