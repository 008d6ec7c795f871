/*
 * Handles view clicks for several screens, selecting the action by kind and casting target and
 * payload to match. Most actions are short: a delegate call, opening private messages from a
 * popup, reporting an add-attachment click, or opening an element of a post image. Kind 4 opens an
 * inbox message. It first clears the message's unread markers in memory, in the adapter and in the
 * message DAO, then starts either a conversation screen or a private message screen.
 */
package app.listener

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import app.feed.CardActionListener
import app.feed.card.RecommendCardHolder
import app.inbox.InboxFragment
import app.inbox.MessageCardListener
import app.inbox.MessageViewHolder
import app.post.PostImageView
import com.inmobi.media.a9_2
import com.inmobi.media.o8_2
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter
import com.syledor.tapatalkpro.bean.Conversation
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity
import com.syledor.tapatalkpro.forum.pm.PMContentActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Message
import kotlin.jvm.internal.r_2

class ViewClickListener(
    private val kind: Int,
    private val target: Any,
    private val payload: Any?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> a9_2.a(target as a9_2, payload as o8_2?, v)
            1 -> {
                val context = target as AccountEntryActivity
                val mPopupWindow = payload as PopupWindow
                // Records the shortcut click under type PM before the popup is closed and private
                // messages are opened.
                MelvodexTracker.getInstance().logEventWithValue("global_shortcut_click", "Type", "PM")
                mPopupWindow.dismiss()
                context.openPrivateMessages(true)
            }
            2 -> {
                val holder = target as SimpleModeAttachAdapter.AddAttachViewHolder
                val listener = payload as CardActionListener
                // The holder's current adapter position identifies which item the add click
                // belongs to.
                listener.onCardActionClick(CardActionName.SimpleModeEdit_AddClick, holder.adapterPosition)
            }
            3 -> {
                // the click only checks the holder
                target as RecommendCardHolder
            }
            4 -> {
                val holder = target as MessageViewHolder
                // A null listener makes the click a no-op.
                val listener = payload as MessageCardListener?
                if (listener != null) {
                    val adapterPosition = holder.adapterPosition
                    // -1 means the holder has no adapter position; the range check below also
                    // rejects any position outside the adapter's current item count.
                    if (adapterPosition != -1) {
                        // The listener is expected to be the InboxFragment itself; any other
                        // MessageCardListener implementation fails this cast with
                        // ClassCastException.
                        val fragment = listener as InboxFragment
                        if (adapterPosition >= 0 && adapterPosition < fragment.adapter.itemCount) {
                            val item = fragment.adapter.getItem(adapterPosition)
                            // Items that are not Message entities are ignored.
                            if (item is Message) {
                                val message = item
                                // Cleared in memory only; the change reaches the DAO only when one
                                // of the branch checks below writes the message.
                                message.setUnread(false)
                                // msg_type 0 opens the conversation screen; any other value opens
                                // the private message screen.
                                if (message.msg_type.toInt() == 0) {
                                    // The new-post flag is cleared, the list redrawn and the
                                    // message saved with insertOrReplace before refreshUnreadState
                                    // runs; an already-read conversation skips all of this.
                                    if (message.conv_new_post) {
                                        message.setConv_new_post(false)
                                        fragment.adapter.notifyDataSetChanged()
                                        TkForumDaoCore.getMessageDao().insertOrReplace(message)
                                        fragment.refreshUnreadState()
                                    }
                                    val conversation = Conversation()
                                    conversation.setConv_id(message.msg_id)
                                    conversation.setNew_post(message.conv_new_post)
                                    conversation.setConv_subject(message.title)
                                    var forumId = 0
                                    try {
                                        forumId = Integer.valueOf(message.fid)
                                    } catch (e: Exception) {
                                        // a non-numeric forum id keeps 0
                                    }
                                    val activity = fragment.hostActivity
                                    val intent = Intent(activity, TkConversationActivity::class.java)
                                    intent.putExtra("conversation", conversation)
                                    // need_get_config is sent as true to both screens, along with
                                    // the forum id.
                                    intent.putExtra("melvodex_forum_id", forumId)
                                    intent.putExtra("need_get_config", true)
                                    activity.startActivity(intent)
                                } else {
                                    // A non-zero pm_state is reset to 0 and persisted the same way
                                    // as the conversation flag above.
                                    if (message.pm_state.toInt() != 0) {
                                        message.setPm_state(0)
                                        fragment.adapter.notifyDataSetChanged()
                                        TkForumDaoCore.getMessageDao().insertOrReplace(message)
                                        fragment.refreshUnreadState()
                                    }
                                    val privateMessage = PrivateMessage()
                                    privateMessage.setMsgId(message.msg_id)
                                    privateMessage.setMsgState(0)
                                    privateMessage.setInbox(true)
                                    privateMessage.setMsgSubject(message.title)
                                    val activity = fragment.hostActivity
                                    val fid = message.fid
                                    val intent = Intent(activity, PMContentActivity::class.java)
                                    intent.putExtra("PrivateMessage", privateMessage)
                                    intent.putExtra("need_get_config", true)
                                    intent.putExtra("melvodex_forum_id", r_2.s0(fid))
                                    activity.startActivity(intent)
                                }
                                // Logged for both message types after the screen is started;
                                // notifyItemChanged then redraws just the clicked row.
                                MelvodexTracker.getInstance().logEventWithValue("global_inbox_card_clicked", "type", "msg")
                                fragment.adapter.notifyItemChanged(adapterPosition)
                            }
                        }
                    }
                }
            }
            else -> {
                val activity = target as Context
                val postImageView = payload as PostImageView
                // Reads the value of the view's bbElement and passes it, with the clicked context,
                // to r_2.n0.
                val `object` = postImageView.bbElement.value
                r_2.n0(activity, `object`)
            }
        }
    }
}
