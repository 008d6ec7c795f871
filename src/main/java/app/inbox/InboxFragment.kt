/*
 * Builds the inbox in onCreateView in two passes. First it draws the stored rows with a loading
 * row right away. Then it fetches every session forum's inbox and rebuilds from the device's table
 * once all fetches end. The fetched lists are not used directly; every draw rereads the message
 * table, filtered by app user, forum and forum user. A tap clears the row's unread flags, saves
 * any change and opens the matching screen. A delete removes the row locally, shows a progress
 * dialog and loads the forum's status before handing off to ForumStatusCallback.
 */
package app.inbox

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account2.FollowManager
import app.base.BaseFragment
import app.prefs.MessagePrefs
import app.session.UserSession
import app.ui.BaseActivity
import app.util.AppSession
import app.util.ErrorLogger
import app.util.ForumStatusLoader
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.cache.dao.MessageDao
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Message
import com.syledor.tapatalkpro.bean.Conversation
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity
import com.syledor.tapatalkpro.forum.pm.MessageTask
import com.syledor.tapatalkpro.forum.pm.PMContentActivity
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * The account home's inbox tab: the messages of the forum accounts that the session holds, the
 * newest first, shown from the device's table at once and again when each forum's inbox is
 * fetched; a tap opens the message or conversation, a long press offers its delete.
 */
class InboxFragment : BaseFragment(), MessageCardListener {
    lateinit var hostActivity: BaseActivity
    lateinit var adapter: InboxAdapter
    lateinit var recyclerView: RecyclerView
    /**
     * Set by showLoading and dismissed by hideLoading; null until the first delete.
     */
    var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        hostActivity = requireActivity() as BaseActivity
        adapter = InboxAdapter(hostActivity, this)
        recyclerView = RecyclerView(hostActivity)
        recyclerView.layoutManager = LinearLayoutManager(hostActivity)
        recyclerView.adapter = adapter
        showMessages(true)
        // Each forum's fetch error becomes an empty result, so one failing forum does not stop the
        // others. toList waits for all of them, so the list is redrawn once, on the main thread,
        // and only while the fragment's lifecycle allows.
        Observable.from(ArrayList(AppSession.AppSessionHolder.instance.forums.values))
            .flatMap { MessageTask(hostActivity, it, MessageTask.BoxType.Inbox).fetch().onErrorResumeNext(Observable.empty()) }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<List<List<Message>>>())
            .subscribe({ showMessages(false) }, { ErrorLogger.log(it) })
        return recyclerView
    }

    /**
     * The stored rows of the app's account for the member logged in on each forum (the session's
     * status, else the followed forum's account), the newest first; a loading row after them while fetching.
     */
    fun showMessages(loading: Boolean) {
        // Maps forum id to forum user id. Followed forums come first, and session forums override
        // them on the same id because the right map of + wins. For example, followed {7→12} plus
        // session {7→30} gives {7→30}.
        val members = FollowManager.Holder.INSTANCE.getFollowedForums(hostActivity).associate { it.id to it.userId } +
            AppSession.AppSessionHolder.instance.forums.values.associate { it.id to it.userId }
        // One query per forum, matching the app user, the forum and that forum's user. Rows of
        // other accounts on the same forum are not shown.
        val rows = members.flatMap { (fid, fuid) -> TkForumDaoCore.getMessageDao().queryBuilder()
            .where(MessageDao.Properties.Tid.eq(UserSession.getInstance().getUserId().toString()),
                MessageDao.Properties.Fid.eq(fid), MessageDao.Properties.Fuid.eq(fuid)).list() }
        // The adapter's list is cleared and refilled, so marker strings from an earlier call do
        // not pile up.
        adapter.getItems().clear()
        adapter.getItems().addAll(rows.sortedByDescending { it.timeStamp })
        // A marker string stands in for a row. While loading, only the loading marker is added,
        // even when there are no rows. The empty marker appears only after fetching finds none.
        if (loading) adapter.getItems().add("melvodex_loading")
        else if (rows.isEmpty()) adapter.getItems().add("no_private_messages")
        adapter.notifyDataSetChanged()
    }

    /** A forum whose rows are all read loses the new-message mark that a push left. */
    fun refreshUnreadState() {
        for (status in AppSession.AppSessionHolder.instance.forums.values) {
            // A forum counts as read when no Message in the list has its id and the unread flag. A
            // forum with no rows at all is cleared as well.
            if (adapter.getItems().none { it is Message && it.fid == status.forumId && it.isUnread }) {
                MessagePrefs.clearUnread(status)
            }
        }
    }

    override fun onMessageClick(holder: MessageViewHolder) {
        val adapterPosition = holder.adapterPosition
        // The position can be stale or NO_POSITION (-1). Such taps are ignored, as are marker rows
        // that are not a Message.
        if (adapterPosition < 0 || adapterPosition >= adapter.itemCount) return
        val message = adapter.getItem(adapterPosition) as? Message ?: return
        // isUnread is cleared only in memory here. It reaches the table only if a branch below
        // writes the row.
        message.isUnread = false
        // msg_type 0 opens a conversation. Every other value is handled as a private message.
        if (message.msg_type == 0) {
            // The row is saved and the unread check runs only on a change, so reopening a read
            // conversation skips the write.
            if (message.conv_new_post == true) {
                message.conv_new_post = false
                adapter.notifyDataSetChanged()
                TkForumDaoCore.getMessageDao().insertOrReplace(message)
                refreshUnreadState()
            }
            // The conversation carries only the id, subject and a cleared new flag. The forum id
            // falls back to 0 when the row has none.
            val conversation = Conversation()
            conversation.conv_id = message.msg_id
            conversation.isNew_post = false
            conversation.conv_subject = message.title
            val intent = Intent(hostActivity, TkConversationActivity::class.java)
            intent.putExtra("conversation", conversation)
            intent.putExtra("melvodex_forum_id", message.intFid ?: 0)
            intent.putExtra("need_get_config", true)
            hostActivity.startActivity(intent)
        } else {
            // Any pm_state other than 0 counts as unread; it is reset to 0 and saved.
            if (message.pm_state != 0) {
                message.pm_state = 0
                adapter.notifyDataSetChanged()
                TkForumDaoCore.getMessageDao().insertOrReplace(message)
                refreshUnreadState()
            }
            val privateMessage = PrivateMessage()
            privateMessage.setMsgId(message.msg_id)
            privateMessage.setMsgState(0)
            privateMessage.setInbox(true)
            privateMessage.setMsgSubject(message.title)
            val intent = Intent(hostActivity, PMContentActivity::class.java)
            intent.putExtra("PrivateMessage", privateMessage)
            intent.putExtra("need_get_config", true)
            intent.putExtra("melvodex_forum_id", r_2.s0(message.fid))
            hostActivity.startActivity(intent)
        }
        MelvodexTracker.getInstance().logEventWithValue("global_inbox_card_clicked", "type", "msg")
        // Redraws the tapped row so the cleared isUnread shows even when neither branch redrew the
        // list.
        adapter.notifyItemChanged(adapterPosition)
    }

    override fun onMessageLongClick(holder: MessageViewHolder) {
        // getOrNull keeps a stale or -1 position from throwing. Marker rows get no dialog.
        val message = adapter.getItems().getOrNull(holder.adapterPosition) as? Message ?: return
        AlertDialog.Builder(hostActivity)
            .setItems(arrayOf(hostActivity.getString(R.string.forumnavigateactivity_dlg_item_delete))) { _, _ -> deleteMessage(message) }
            .show()
    }

    /** The row leaves the list and the device's table; its forum's status is loaded, then ForumStatusCallback deletes it there. */
    fun deleteMessage(message: Message) {
        // Nothing is removed unless the forum is found: the session's status first, else the
        // followed forum. A row with no forum id is left alone.
        val forumId = message.intFid ?: return
        val forum = AppSession.AppSessionHolder.instance.getForumStatus(forumId)?.melvodexForum
            ?: FollowManager.Holder.INSTANCE.findForum(forumId) ?: return
        // The row leaves the list and the table before the status load starts, whatever that load
        // later reports.
        adapter.getItems().remove(message)
        adapter.notifyDataSetChanged()
        // Deletes by app user, forum and message id. It does not detach loaded entities from the
        // DAO's identity scope.
        TkForumDaoCore.getMessageDao().queryBuilder()
            .where(MessageDao.Properties.Tid.eq(message.tid), MessageDao.Properties.Fid.eq(message.fid),
                MessageDao.Properties.MsgId.eq(message.msg_id))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        showLoading()
        ForumStatusLoader(hostActivity, forum).load(true, ForumStatusCallback(this, message))
    }

    fun showLoading() {
        // Each call makes a new dialog and replaces the reference, so hideLoading closes only the
        // latest one.
        progressDialog = ProgressDialog(hostActivity)
        progressDialog!!.setMessage(hostActivity.getString(R.string.loading))
        progressDialog!!.show()
    }

    fun hideLoading() {
        // Does nothing when no dialog was ever shown.
        progressDialog?.dismiss()
    }
}
