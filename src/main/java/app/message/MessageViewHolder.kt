package app.message

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.card.CardActionListener2
import app.forum.DrawableUtils
import app.forum.IndexListener
import app.forum.ViewIndexListener
import app.text.HtmlTagHandler
import app.post.ui.EmojiImageGetter
import app.util.DateConverter
import app.util.FormatUtils
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.ThemeUtils2
import app.util.TopicTextCleaner
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2

/**
 * The primary constructor is private. Both public constructors run init, and so findViews, before
 * attaching listeners.
 */
class MessageViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    lateinit var context: Context
    lateinit var avatar: TKAvatarImageView
    lateinit var username: TextView
    lateinit var time: TextView
    lateinit var title: TextView
    lateinit var content: TextView
    lateinit var unreadIcon: View
    lateinit var onlineStatus: ImageView
    var defaultAvatarRes = 0
    var darkMode = false
    var message: PrivateMessage? = null

    init {
        findViews()
    }

    constructor(view: View, listener: CardActionListener2?) : this(view) {
        listener?.let {
            view.setOnClickListener {
                // NO_POSITION occurs while the item is being removed or before layout. The click
                // is then ignored.
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                listener.onAction(
                    CardActionName.TrendingCard_ForumFeed_Inbox_NestedItem_Click,  // click nested item of box card
                     message, pos)
            }
        }
    }

    constructor(view: View, click: ViewIndexListener?, longClick: IndexListener?) : this(view) {
        click?.let {
            view.setOnClickListener {
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                click.onItemSelected(pos, it)
            }
        }

        longClick?.let {
            view.setOnLongClickListener {
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) {
                    // Returning false leaves the long press unconsumed when there is no valid
                    // position.
                    return@setOnLongClickListener false
                }
                longClick.onIndexChanged(pos)
                true
            }
        }
    }

    fun bind(forumStatus: ForumStatus, inbox: Boolean, m: PrivateMessage) {
        // Reset on every bind because holders are recycled and the group branch below turns the
        // circle off.
        avatar.setCircle(true)
        message = m
        var fileName: String? = ""
        if (inbox) {
            fileName = m.getIconUrl()
            r_2.e0(forumStatus.id,
                m.msgFromUserId.toString(),
                fileName,
                avatar,
                defaultAvatarRes)
        } else if (r_2.U(m.msgTo) || m.msgTo.size == 1) {
            fileName = m.getIconUrl()
            val receiverId =
                if (m.msgToUserid != null && m.msgToUserid.size != 0) m.msgToUserid[0] as String else "0"
            r_2.e0(forumStatus.id,
                receiverId,
                fileName,
                avatar,
                defaultAvatarRes)
        } else {
            avatar.setCircle(false)
            avatar.setCornerRadius(context.resources.getDimension(R.dimen.cardview_forumicon_radius))
            j_2.c(itemView.context, R.drawable.group_detail_avatar, defaultAvatarRes, avatar)
        }
        if (DateConverter.isRelativeTimeEnabled(itemView.context)) {
            time.text = FormatUtils.formatRelativeTime(itemView.context, m.getTimeStamp())
        } else {
            time.text = m.getSentDateString(itemView.context)
        }
        title.text = m.msgSubject
        if (m.getShortContent() != null) {
            // &quot; is unescaped before cleaning, and the result is rendered as HTML with emoji
            // images.
            val content = m.getShortContent().replace("&quot;", "\"")
            val getter = EmojiImageGetter(itemView.context)
            val version = forumStatus.version
            val cleanOld =
                TopicTextCleaner.fixVersionText(TopicTextCleaner.stripTags(content), version)
            val cleanContent = TopicTextCleaner.normalizeText(cleanOld)
            val spanContent = Html.fromHtml(cleanContent, getter, HtmlTagHandler())
            this.content.text = spanContent
        }
        // msgState 1 shows the unread dot. INVISIBLE keeps its space so the row layout does not
        // shift.
        if (m.getMsgState() == 1) {
            ThemeUtils2.setThemedBackground(context, unreadIcon)
            unreadIcon.visibility = View.VISIBLE
        } else {
            unreadIcon.visibility = View.INVISIBLE
        }
        if (inbox) {
            if (m.msgFrom != null) {
                val fromNames = ArrayList<String?>()
                // The display name is preferred over the raw msgFrom.
                if (m.msgFromDisplay != null) {
                    fromNames.add(m.msgFromDisplay)
                } else {
                    fromNames.add(m.msgFrom)
                }
                setNames(username, buildNameList(fromNames))
            }
        } else {
            if (m.msgToString != null) {
                setNames(username, buildNameList(m.msgTo))
            }
        }
        if (m.isSelected) {
            // itemView.context must be an Activity here and in setNames, or the cast throws.
            DrawableUtils.setPanelBackground(itemView.context as Activity, itemView)
        } else {
            itemView.setBackgroundColor(ThemeUtils2.getThemedColor(itemView.context,
                R.color.white_f8f8f8, R.color.black_2nd_bg_dark_1c1c1f))
        }
        if (m.isOnline) {
            onlineStatus.visibility = View.VISIBLE
            onlineStatus.setImageResource(R.drawable.online)
        } else {
            onlineStatus.visibility = View.GONE
        }
    }

    /**
     * Returns at most three entries. Only the first two are de-duplicated. A third is kept as-is
     * when the list has exactly 3. Longer lists end with an "others" entry. Examples: [A, A, B]
     * becomes [A, B], and [A, B, C, D, E] becomes [A, B, others(3)].
     */
    fun buildNameList(list: ArrayList<String?>?): ArrayList<String?> {
        val potentialList = ArrayList<String?>()
        if (r_2.U(list)) {
            return potentialList
        }
        loop@ for (i in list!!.indices) {
            if (i < 2) {
                if (!potentialList.contains(list[i])) {
                    potentialList.add(list[i])
                }
            } else {
                if (list.size == 3) {
                    potentialList.add(list[i])
                } else if (list.size > 3) {
                    // The count excludes the two names shown, so 5 recipients format as 3.
                    potentialList.add(String.format(itemView.context.getString(R.string.notificationmsg_others), list.size - 2))
                }
                break@loop
            }
        }
        return potentialList
    }

    fun findViews() {
        context = itemView.context
        avatar = itemView.findViewById(R.id.notificationmessage_usericon)
        username = itemView.findViewById(R.id.notificationmessage_username)
        time = itemView.findViewById(R.id.notificationmessage_time)
        title = itemView.findViewById(R.id.notificationmessage_title)
        content = itemView.findViewById(R.id.notificationmessage_content)
        unreadIcon = itemView.findViewById(R.id.notification_unreadicon)
        onlineStatus = itemView.findViewById(R.id.onlineStatus)
        username.setSingleLine()
        darkMode = ThemeUtils.isLightTheme(itemView.context)
        username.setTextColor(ThemeUtils2.getThemedColor(itemView.context,
            R.color.text_black_3b, R.color.text_white))
        title.setTextColor(ThemeUtils2.getThemedColor(itemView.context,
            R.color.text_black_3b, R.color.text_white))
        content.setTextColor(ThemeUtils2.getThemedColor(itemView.context,
            R.color.all_gray, R.color.text_gray_cc))

        content.textSize = 15F
        content.setLineSpacing(0F, 1.1F)
        // darkMode holds isDefaultTheme's result. True selects default_avatar, and false selects
        // default_avatar_dark.
        defaultAvatarRes = if (darkMode) R.drawable.default_avatar else R.drawable.default_avatar_dark
        title.setPadding(0, 0, 0, 0)
    }

    /**
     * Joins up to three names. One gives "A", two give "A" + and + "B", and three give "A, B" +
     * and + "C". A null or empty list leaves the view's text unchanged.
     */
    fun setNames(view: TextView, nameList: ArrayList<String?>?) {
        if (r_2.U(nameList)) return
        val context: Activity = itemView.context as Activity
        var names: String? = ""
        var sb: StringBuilder
        if (r_2.U(nameList)) {
            names = ""
        } else {
            sb = StringBuilder()
            if (nameList!!.size == 1) {
                sb.append(nameList[0])
            } else if (nameList.size == 2) {
                sb.append(nameList[0])
                sb.append(context.getString(R.string.notificationmsg_and))
                sb.append(nameList[1])
            } else {
                sb.append(nameList[0])
                sb.append(", ")
                sb.append(nameList[1])
                sb.append(context.getString(R.string.notificationmsg_and))
                sb.append(nameList[2])
            }
            names = sb.toString()
        }
        if (StringUtils.isEmpty(names)) return
        view.text = names
    }
}
