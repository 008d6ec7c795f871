/*
 * Holds the views of one person row and fills them in bind from a UserBean and the forum status.
 * The type argument chooses the secondary line: last activity (2), email (1), forum name (0), or
 * account state or activity (3). An empty secondary line is hidden. Role icons come from
 * userIdentity, and showFollowButton decides whether the follow state comes from the user itself
 * or from a follow-state lookup.
 */
package app.members

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import config.AppConfig
import app.links.FollowUtils
import app.util.DateConverter
import app.util.FormatUtils
import app.util.StringUtils
import app.util.ThemeUtils
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.FollowButton
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class PersonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val context: Context = view.context
    val avatar: ImageView = itemView.findViewById(R.id.person_item_avatar)
    val followButton: FollowButton = itemView.findViewById(R.id.person_item_follow)
    val username: TextView = itemView.findViewById(R.id.person_item_username)
    val forumName: TextView = itemView.findViewById(R.id.person_item_forum_name)
    val vipImage: ImageView = itemView.findViewById(R.id.person_item_vip_img)
    val melvodexUserImage: ImageView = itemView.findViewById(R.id.person_item_tapauser_img)
    val adminLogo: ImageView = itemView.findViewById(R.id.admin_logo)
    val moderatorLogo: ImageView = itemView.findViewById(R.id.moderator_logo)
    val vipLh: View = itemView.findViewById(R.id.vip_lh)
    val vipPlus: View = itemView.findViewById(R.id.vip_plus)
    val onlineStatus: ImageView = itemView.findViewById(R.id.onlineStatus)
    /**
     * Picks the default avatar by theme once for each holder, not on every bind.
     */
    val defaultAvatarRes = if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar else R.drawable.default_avatar_dark
    var user: UserBean? = null

    fun bind(user: UserBean?, status: ForumStatus, type: Int, showFollowButton: Boolean) {
        // A null user leaves every view as it was from the previous binding.
        if (user == null) return

        this.user = user
        r_2.e0(status.id, user.fuid.toString(), user.forumAvatarUrl, avatar, defaultAvatarRes)

        username.text = user.forumUsername
        r_2.E0(user, melvodexUserImage, vipLh, vipImage, vipPlus)

        val isOnline = user.isOnline
        if (isOnline) {
            onlineStatus.visibility = View.VISIBLE
            onlineStatus.setImageResource(R.drawable.online)
        } else {
            onlineStatus.visibility = View.GONE
        }

        when (type) {
            // Prefers the server's lastActivity text. Otherwise it shows a relative time, unless
            // the time is null or exactly the epoch (Date(0)), in which case the line is left
            // empty.
            2 -> if (StringUtils.isEmpty(user.lastActivity)) {
                if (user.lastActivityTime == null || user.lastActivityTime == Date(0)) {
                    forumName.text = ""
                } else {
                    forumName.text = context.getString(R.string.last_active_time,
                            FormatUtils.formatRelativeTime(context, DateConverter.toTimestamp(user.lastActivityTime)))
                }
            } else {
                forumName.text = user.lastActivity
            }
            1 -> forumName.text = user.email
            0 -> forumName.text = user.forumName
            // Unapproved, banned and inactive accounts get a fixed description; any other identity
            // falls back to activity, as in type 2.
            3 -> {
                val text = when (user.userIdentity) {
                    "unapproved" -> context.getString(R.string.pending_descp)
                    "banned" -> context.getString(R.string.banned_descp)
                    "inactive" -> context.getString(R.string.inactive_descp)
                    else -> {
                        if (StringUtils.isEmpty(user.lastActivity)) {
                            // A missing time or one in 1970 (GMT) counts as no activity
                            val isInvalidDate = try {
                                val lastActivityTime = user.lastActivityTime
                                if (lastActivityTime != null) {
                                    val calendar = Calendar.getInstance()
                                    calendar.timeZone = TimeZone.getTimeZone("gmt")
                                    calendar.time = lastActivityTime
                                    calendar[Calendar.YEAR] == 1970
                                } else {
                                    true
                                }
                            } catch (e: Exception) {
                                false
                            }
                            // An exception while reading the date makes isInvalidDate false, so
                            // the relative time is still formatted.
                            if (!isInvalidDate) {
                                context.getString(R.string.last_active_time,
                                        FormatUtils.formatRelativeTime(context, DateConverter.toTimestamp(user.lastActivityTime)))
                            } else ""
                        } else user.lastActivity
                    }
                }
                forumName.text = text
            }
        }

        // Hiding the empty line removes the gap it would leave in the row. A type other than 0 to
        // 3 leaves the text from the row's previous binding in place.
        if (!StringUtils.isEmpty(forumName.text.toString())) {

            forumName.visibility = View.VISIBLE
        } else {
            forumName.visibility = View.GONE
        }

        // Only "mod" and "admin" show a role icon; any other identity hides both icons.
        when (user.userIdentity) {
            "mod" -> {
                adminLogo.visibility = View.GONE
                moderatorLogo.visibility = View.VISIBLE
            }
            "admin" -> {
                adminLogo.visibility = View.VISIBLE
                moderatorLogo.visibility = View.GONE
            }
            else -> {
                adminLogo.visibility = View.GONE
                moderatorLogo.visibility = View.GONE
            }
        }

        // A visible button takes its state from user.isApproved. A hidden button is still set from
        // the FollowUtils.isForumFollowing2 lookup for this forum, the signed-in user and this
        // user.
        if (showFollowButton) {
            followButton.visibility = View.VISIBLE
            followButton.setFollow(user.isApproved)
        } else {
            followButton.visibility = View.GONE
            val isFollow = FollowUtils.isForumFollowing2(status.id, r_2.s0(status.userId), user.fuid)
            followButton.setFollow(isFollow)
        }
    }
}
