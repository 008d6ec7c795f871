package forum.messages

import android.content.Context
import app.pm.PmSyncTask
import com.melvodex.base.forum.ForumStatus
import rx.Observable

/** The forum account's inbox, the newest messages first, as one result. */
class PrivateMessagesAction(val context: Context, val forumStatus: ForumStatus) {

    /** The messages; success is false, with none, when the forum could not give them. */
    class MessageListResult(@JvmField val success: Boolean, @JvmField val messages: List<Any>)

    /** The inbox's first page. */
    fun loadInbox(): Observable<MessageListResult> =
        PmSyncTask(context, forumStatus).loadInbox(0, 19)
            .map { MessageListResult(true, it) }
            .onErrorReturn { MessageListResult(false, emptyList()) }
}
