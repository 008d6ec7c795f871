package app.inbox

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.feed.LoadingListAdapter
import app.ui.BaseActivity
import app.util.ErrorLogger
import app.util.FormatUtils
import app.util.StringUtils
import app.viewholder.SimpleViewHolder
import com.melvodex.base.cache.dao.entity.Message
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2

/**
 * Adds Message rows (type 0) and a "no_private_messages" placeholder (type 2). Every other item is
 * handled by LoadingListAdapter.
 */
class InboxAdapter(activity: BaseActivity, val listener: MessageCardListener) : LoadingListAdapter(activity, null) {

    var useShortTime = false

    /**
     * These type numbers must match the ones checked in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item is Message) {
            0
        } else if (item == "no_private_messages") {
          2
        } else super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            MessageViewHolder(
                    inflater.inflate(R.layout.recycler_item_tk_inbox, parent, false), listener)
        } else if (viewType == 2) {
            SimpleViewHolder(inflater.inflate(R.layout.layout_no_pms, parent, false))
        } else super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val startTime = System.currentTimeMillis()
        if (holder is MessageViewHolder) {
            val message = getItem(position) as Message
            // A formatting exception is swallowed so the rest of the row still binds.
            try {
                val timeStamp = message.timeStamp.time / 1000
                holder.timeView.text = when {
                    useShortTime -> FormatUtils.formatRelativeTime(holder.itemView.context, timeStamp)
                    else         -> FormatUtils.formatDateTime(holder.itemView.context, timeStamp)
                }
            } catch (e: Exception) {
            }
            // Holders are recycled, so each view's visibility is set in both branches. Leaving one
            // unset would carry over the previous row's state.
            if (message.isUnread) {
                holder.unreadDot.visibility = View.VISIBLE
            } else {
                holder.unreadDot.visibility = View.GONE
            }
            if (StringUtils.isEmpty(message.shortContent)) {
                holder.contentView.visibility = View.GONE
            } else {
                holder.contentView.visibility = View.VISIBLE
                holder.contentView.text = message.shortContent
            }
            holder.userNameView.text = message.displayedUserNameStr

            if (StringUtils.isEmpty(message.title)) {
                holder.titleView.visibility = View.GONE
            } else {
                holder.titleView.visibility = View.VISIBLE
                holder.titleView.text = message.title
            }
            if (StringUtils.isEmpty(message.forum_name)) {
                holder.forumIconView.visibility = View.GONE
                holder.forumNameView.visibility = View.GONE
            } else {
                holder.forumIconView.visibility = View.VISIBLE
                holder.forumNameView.visibility = View.VISIBLE
                holder.forumNameView.text = message.forum_name
            }
            // The avatar uses the sender uid and falls back to conv_last_uid when it is empty.
            val avatarId = if (!StringUtils.isEmpty(message.pm_from_uid)) {
                message.pm_from_uid
            } else {
                message.conv_last_uid
            }
            r_2.e0(message.intFid, avatarId, message.displayedAvatarUri, holder.avatarView, message.avatarPlaceHolderUri)
        } else {
            super.onBindViewHolder(holder, position)
        }
        // Logs the bind time in ms for every row, including rows bound by the base class.
        ErrorLogger.log(android.util.Log.VERBOSE, "TKInbox-onBindViewHolder", "Time: " + (System.currentTimeMillis() - startTime) + ", " + "Position: " + position)
    }

}
