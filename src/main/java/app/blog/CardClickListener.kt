package app.blog

import android.view.View
import com.syledor.tapatalkpro.bean.BlogListItem

/** A blog card: opens its post on the blog screen of the list's forum. */
class CardClickListener(val adapter: BlogListAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val blog = adapter.getItems()[position] as BlogListItem
        blog.openBlog(adapter.forumActivity, adapter.forumStatus?.melvodexForum, false)
    }
}
