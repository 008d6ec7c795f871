package app.api

import android.content.Context
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity

/**
 * A forum's blog posts for a blog post's recommended row: the blog list's own request (service path
 * api/blog/list, its first page), whose posts BlogListCallback gives the listener's screen.
 */
class BlogListLoader(val context: Context, val forumStatus: ForumStatus) {

    /** Hears the posts; BlogListCallback takes it back as the screen's ListFragmentListener. */
    interface BlogListListener

    fun load(listener: BlogActivity.ListFragmentListener?) {
        val url = EngineUrls.buildUrl(context, "https://apis.forumapp.example/api/blog/list", true, true, true) +
                "&fid=" + forumStatus.id + "&page=1&per_page=20"
        OkTkAjaxAction(context).get(url, BlogListCallback(this, listener))
    }
}
