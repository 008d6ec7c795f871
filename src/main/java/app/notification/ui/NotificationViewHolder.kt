package app.notification.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.forum.DrawableUtils

import app.util.DateConverter
import app.util.FormatUtils
import app.util.ThemeUtils
import com.syledor.tapatalkpro.bean.NotificationData
import com.melvodex.base.model.UserInfo
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2

open class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val context = view.context

    init {
        // The background is picked by the current theme on creation only, so a theme change needs
        // new holders to take effect.
        view.setBackgroundResource(
            DrawableUtils.pickForTheme(context, R.color.text_white, R.color.black_2nd_bg_dark_1c1c1f)
        )
    }

    // region Style helpers
    fun formatName(name: String?): String {
        return app.util.ThemeUtils2.wrapInFontColor(
            name,
            true,
            app.util.ThemeUtils2.getThemedColor(context, R.color.text_black_3b, R.color.text_white),
        )
    }
    // endregion

    // region Text building
    fun buildPrefix(data: NotificationData): String? {
        // A null user list and an empty one both give an empty string rather than null.
        val users = data.userList ?: return ""
        val count = users.size
        if (count == 0) return ""

        val ctx = context
        val and = app.util.ThemeUtils2.getColoredText(
            ctx,
            " ${ctx.getString(R.string.and)} ",
            R.color.text_gray_73,
            R.color.text_gray_cc,
            false,
        )
        val andOthers = app.util.ThemeUtils2.getColoredText(
            ctx,
            " ${ctx.getString(R.string.notificationsub_andothers)} ",
            R.color.text_gray_73,
            R.color.text_gray_cc,
            false,
        )

        // The name text depends on the user count: 1 gives "A", 2 gives "A and B", 3 gives "A, B
        // and C", and 4 or more give "A, B and others" with every name after the second dropped.
        return when {
            count == 1 -> formatName((users[0] as UserInfo).username)
            count == 2 -> formatName((users[0] as UserInfo).username) + and + formatName((users[1] as UserInfo).username)
            count == 3 -> {
                // The first two names are styled as one span, so the comma between them takes the
                // name colour.
                val pair = (users[0] as UserInfo).username + ", " + (users[1] as UserInfo).username
                formatName(pair) + and + formatName((users[2] as UserInfo).username)
            }
            else -> {
                val pair = (users[0] as UserInfo).username + ", " + (users[1] as UserInfo).username
                formatName(pair) + andOthers
            }
        }
    }
    // endregion

    // region Time and status formatting
    fun setTime(timestamp: Int, timeText: TextView) {
        val ctx = context
        when {
            // Whether the time is relative or an absolute date is decided by
            // DateConverter.isRelativeTimeEnabled on every bind.
            DateConverter.isRelativeTimeEnabled(ctx) ->
                timeText.text = FormatUtils.formatRelativeTime(ctx, timestamp.toLong())
            else ->
                timeText.text = FormatUtils.formatDateTime(ctx, timestamp.toLong())
        }
    }

    fun updateUnreadIndicator(data: NotificationData, indicator: View) {
        if (data.isUnread) {
            indicator.visibility = View.VISIBLE
            app.util.ThemeUtils2.setThemedBackground(context, indicator)
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
            // shift between read and unread.
            indicator.visibility = View.INVISIBLE
        }
    }
    // endregion

    // region Icon assignment
    fun bindAvatar(iconView: TKAvatarImageView, data: NotificationData) {
        // Holders are recycled, so circle mode and CENTER_CROP are reset on every bind before some
        // award branches switch to CENTER_INSIDE.
        iconView.setCircle(true)
        iconView.scaleType = ImageView.ScaleType.CENTER_CROP
        when {
            "task_finish" == data.notificationType -> {
                val tokenType = data.tokenType
                if ("vip".equals(tokenType, ignoreCase = true)) {
                    iconView.setImageResource(R.drawable.melvodex_logo)
                }
            }
            "award".equals(data.notificationType, ignoreCase = true) -> {
                val subType = data.subType
                when {
                    "emotion_silver_award".equals(subType, ignoreCase = true) ->
                        iconView.setImageResource(R.drawable.tk_notification_silver_award_icon)
                    "emotion_gold_award".equals(subType, ignoreCase = true) -> {
                        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        iconView.setImageResource(R.drawable.tk_notification_gold_award_icon)
                    }
                    "emotion_diamond_award".equals(subType, ignoreCase = true) -> {
                        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        iconView.setImageResource(R.drawable.tk_notification_diamond_award_icon)
                    }
                    "participated_award".equals(subType, ignoreCase = true) ||
                        "generic_award".equals(subType) -> {
                        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        iconView.setImageResource(R.drawable.tk_notification_gold_point_icon)
                    }
                    "vip_award".equals(subType, ignoreCase = true) -> {
                        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        iconView.setImageResource(R.drawable.tk_notification_vip_award_icon)
                    }
                }
            }
            else -> {
                val ctx = context
                // More than one user shows the themed group icon. Otherwise the first user's
                // avatar URL is used, or an empty URL when there are no users, and the theme's
                // default avatar is passed alongside it.
                if (data.userList.size > 1) {
                    iconView.setImageDrawable(
                        app.util.ThemeUtils2.getThemedDrawable(
                            ctx,
                            R.drawable.convchatgroupicon,
                            R.drawable.convchatgroupicon_dark,
                        )
                    )
                } else {
                    val avatarUrl = when {
                        data.userList.isNotEmpty() -> (data.userList[0] as UserInfo).userAvatarUrl
                        else -> ""
                    }
                    val defaultAvatar = if (ThemeUtils.isLightTheme(ctx)) {
                        R.drawable.default_avatar
                    } else {
                        R.drawable.default_avatar_dark
                    }
                    r_2.e0(app.util.ForumIdUtil.parseInt(data.forumId, 0), data.fuid, avatarUrl, iconView, defaultAvatar)
                }
            }
        }
    }
    // endregion
}
