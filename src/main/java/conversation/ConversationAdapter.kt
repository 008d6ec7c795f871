/*
 * Shows conversations in a loading list by giving Conversation items view type 1.
 * onCreateViewHolder turns type 1 into ConversationViewHolder, and onBindViewHolder fills that
 * holder from the item. All other items and holders go to LoadingListAdapter. The three overrides
 * must agree on the value 1.
 */
package conversation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.LoadingListAdapter
import app.forum.DrawableUtils
import app.forum.IndexListener
import app.forum.ViewIndexListener
import compat.ColorResources
import app.ui.BaseActivity
import app.util.DateConverter
import app.util.FormatUtils
import app.util.StringUtils
import app.util.ThemeUtils2
import com.syledor.tapatalkpro.bean.Conversation
import com.syledor.tapatalkpro.bean.Participant
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2

class ConversationAdapter(
    activity: BaseActivity,
    forumStatus: ForumStatus,
    private val listener: ViewIndexListener,
    private val menuListener: IndexListener
) : LoadingListAdapter(activity, forumStatus) {

    /**
     * Must match the check in onCreateViewHolder, or conversation rows get the parent's holders.
     */
    override fun getItemViewType(position: Int): Int {
        val itemObject = getItem(position)
        if (itemObject is Conversation) {
            // View type of a conversation row
            return 1
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ConversationViewHolder) {
            // This cast holds only because ConversationViewHolder is created just for type 1,
            // which only Conversation items get.
            val c = getItem(position) as Conversation

            // Holders are recycled, so every branch sets visibility. INVISIBLE keeps the
            // indicator's space so row layout does not shift.
            if (c.isNew_post) {
                ThemeUtils2.setThemedBackground(holder.itemView.context, holder.newPostIndicator)
                holder.newPostIndicator.visibility = View.VISIBLE
            } else {
                holder.newPostIndicator.visibility = View.INVISIBLE
            }

            // GONE removes the content line's space entirely when there is no content.
            if (StringUtils.isEmpty(c.content)) {
                holder.contentView.visibility = View.GONE
            } else {
                holder.contentView.visibility = View.VISIBLE
                holder.contentView.text = c.content
            }

            holder.subjectView.text = c.conv_subject

            // A timestamp of 0 counts as unset. In that case the time comes from converting
            // last_conv_time, in both the relative and the absolute format.
            if (holder.showRelativeTime) {
                if (c.timestamp != 0L) {
                    holder.timeView.text = FormatUtils.formatRelativeTime(
                        holder.itemView.context, c.timestamp
                    )
                } else {
                    holder.timeView.text = FormatUtils.formatRelativeTime(
                        holder.itemView.context,
                        DateConverter.toTimestamp(
                            c.last_conv_time
                        )
                    )
                }
            } else {
                if (c.timestamp != 0L) {
                    holder.timeView.text = FormatUtils.formatDateTime(
                        holder.itemView.context, c.timestamp
                    )
                } else {
                    holder.timeView.text = FormatUtils.formatDateTime(
                        holder.itemView.context,
                        DateConverter.toTimestamp(c.last_conv_time)
                    )
                }
            }

            // Looks up the last sender in the participant map. When that user is missing, a
            // placeholder with empty id and icon and a localized name stands in.
            var p: Participant? = c.partcipated[c.last_user_id]
            if (p == null) {
                p = Participant()
                p.icon_url = ""
                p.userId = ""
                p.userName =
                    holder.itemView.context.resources.getString(R.string.conversation_no_participant_name)
                p.isOnline = false
            }

            // When a participant from the map has an empty name, this writes the placeholder name
            // into that shared object, so the conversation's map keeps it.
            if (StringUtils.isEmpty(p.userName))
                p.userName =
                    holder.itemView.context.resources.getString(R.string.conversation_no_participant_name)


            val avatarImageView = holder.avatarView
            avatarImageView.setCircle(true)
            holder.nameView.text = p.userName

            // forumStatus!! throws if the adapter has no forum status. The placeholder drawable is
            // picked by the holder's theme flag.
            r_2.e0(
                this.forumStatus!!.getId(), p.userId, p.icon_url, avatarImageView,
                if (holder.isDarkTheme)
                    R.drawable.default_avatar
                else
                    R.drawable.default_avatar_dark
            )

            // Selected rows get the panel background, which needs the item's context to be an
            // Activity. Other rows get a theme-based solid color, reset on every bind because
            // holders are reused.
            if (c.isSelected) {
                DrawableUtils.setPanelBackground(
                    holder.itemView.context as Activity,
                    holder.itemView
                )
            } else {
                if (holder.isDarkTheme)
                    holder.itemView.setBackgroundColor(
                        ColorResources.getColor(
                            holder.itemView.context,
                            R.color.white_f8f8f8
                        )
                    )
                else
                    holder.itemView.setBackgroundColor(
                        ColorResources.getColor(
                            holder.itemView.context,
                            R.color.black_2nd_bg_dark_1c1c1f
                        )
                    )
            }
            // Returning here keeps the parent from binding the same holder again.
            return
        }
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates the row without attaching it, because RecyclerView attaches it itself.
        if (viewType == 1) {
            val itemView = inflater.inflate(R.layout.notification_messagetab_layout, group, false)
            return ConversationViewHolder(itemView, listener, menuListener)
        }

        return super.onCreateViewHolder(group, viewType)
    }
}
