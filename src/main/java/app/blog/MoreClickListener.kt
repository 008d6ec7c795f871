package app.blog

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.dialogs.MoreActionAdapter
import com.syledor.tapatalkpro.bean.BlogListItem

/**
 * A blog card's more button: the blog list's actions ("share": the post's title and its address on
 * the forum's blog, "?p=" and the id).
 */
class MoreClickListener(val adapter: BlogListAdapter, val blog: BlogListItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = adapter.forumActivity
        val actions = MoreActionAdapter(activity, "blog_list_frag")
        actions.buildActions()
        AlertDialog.Builder(activity).setTitle(blog.blogTitle).setAdapter(actions) { _, which ->
            if ("share" == actions.actions[which]) {
                val host = adapter.forumStatus!!.getCmsUrl(activity)
                val link = (if (host.endsWith("/")) host else "$host/") + "?p=" + blog.blogId
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, blog.blogTitle)
                    .putExtra(Intent.EXTRA_TEXT, blog.blogTitle + "\n" + link)
                activity.startActivity(Intent.createChooser(intent, null))
            }
        }.show()
    }
}
