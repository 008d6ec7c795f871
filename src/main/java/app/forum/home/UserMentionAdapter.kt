/*
 * Renders each suggested UserBean as a row with name, avatar and divider. It inflates
 * auto_complete_item only when no view is recycled and caches the child views in a ViewHolder kept
 * as the row's tag. The layout id 0 passed to ArrayAdapter goes unused, since getView builds every
 * row itself.
 */
package app.forum.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.ThemeUtils
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.trinitunercomv3forums.R
import android.widget.ArrayAdapter
import kotlin.jvm.internal.r_2

/**
 * Adapter for user auto-completion suggestions.
 */
class UserMentionAdapter(
    @JvmField val forumId: Int,
    @JvmField val context: Context,
    ignoredForumAdapters: List<UserBean>,
) : ArrayAdapter<UserBean>(context, 0, ignoredForumAdapters) {
    /**
     * Holds a row's child views, found once at inflation so recycled rows skip findViewById.
     */
    inner class ViewHolder {
        lateinit var nameView: TextView
        lateinit var avatarView: TKAvatarImageView
        lateinit var dividerView: View
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val user = getItem(position)
        val ctx: Context = context
        val holder: ViewHolder
        val view: View

        // A recycled convertView is cast to carry a ViewHolder tag. That holds because every view
        // this adapter inflates gets one.
        if (convertView == null) {
            holder = ViewHolder()
            val inflate = LayoutInflater.from(ctx)
            view = inflate.inflate(R.layout.auto_complete_item, parent, false)
            holder.nameView = view.findViewById(R.id.text1) as TextView
            holder.avatarView = view.findViewById(R.id.avatar) as TKAvatarImageView
            holder.dividerView = view.findViewById(R.id.divider)

            view.setTag(holder)
        } else {
            view = convertView
            holder = view.getTag() as ViewHolder
        }

        // Only the first row hides its divider. Other rows show it.
        if (position == 0) {
            holder.dividerView.visibility = View.GONE
        } else {
            holder.dividerView.visibility = View.VISIBLE
        }
        holder.nameView.text = user.getForumUserDisplayNameOrUserName()
        val uid: String = user.getFuid().toString()
        val avatarUrl: String? = user.getForumAvatarUrl()
        // Passes the forum id, the user id as text, the avatar URL, the avatar view and a default
        // avatar chosen by light or dark theme to r_2.e0.
        r_2.e0(
            forumId,
            uid,
            avatarUrl,
            holder.avatarView,
            if (ThemeUtils.isLightTheme(ctx)) R.drawable.default_avatar else R.drawable.default_avatar_dark
        )
        return view
    }
}
