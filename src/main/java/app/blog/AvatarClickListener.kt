/*
 * Builds a VIEW intent for the in-app forum-profile route, carrying the list forum's id and the
 * blog author's name, id and avatar in ProfileParams, and starts it from the adapter's activity.
 */
package app.blog

import android.net.Uri
import android.view.View
import app.forum.order.AppUtils
import com.melvodex.base.util.OpenForumProfileBuilder.ProfileParams
import com.syledor.tapatalkpro.bean.BlogListItem

/** A blog card's avatar: opens the author's profile on the list's forum. */
class AvatarClickListener(val adapter: BlogListAdapter, val blog: BlogListItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = adapter.forumActivity
        // The !! operator throws if the adapter holds no forum status.
        val forumId = adapter.forumStatus!!.id
        val params = ProfileParams()
        val intent = AppUtils.createIntent("android.intent.action.VIEW")
        intent.data = Uri.parse(activity.applicationContext.packageName + "://profile/view_forum_profile")
        params.forumId = forumId
        intent.putExtra("melvodex_forum_id", forumId)
        params.userName = blog.userName
        params.userId = blog.userId
        params.avatarUrl = blog.avatar
        intent.putExtra("forum_profile", params)
        activity.startActivity(intent)
    }
}
