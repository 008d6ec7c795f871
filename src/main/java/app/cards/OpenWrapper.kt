package app.cards

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.melvodex.base.util.OpenForumProfileBuilder
import thread.react.listener.PostReactListener

/** Opens a person card's profile. */
object OpenWrapper {
    /** Opens the profile of the user fuid in the card's forum forumId through the app's profile link. */
    @JvmStatic
    fun openProfile(context: Context, type: String, forumId: Int, avatarUrl: String?, forumUserId: String?,
                    fuid: Int, listener: PostReactListener?) {
        val params = OpenForumProfileBuilder.ProfileParams()
        params.forumId = forumId
        params.userId = fuid.toString()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.packageName + "://profile/view_forum_profile"))
        intent.putExtra("melvodex_forum_id", forumId)
        intent.putExtra("forum_profile", params)
        context.startActivity(intent)
    }
}
