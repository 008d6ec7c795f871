/*
 * Binds a sideways row of post titles under a header. The holder finds the header and the inner
 * list in itemView, and makes the list scroll left to right. SytariaAdapterListener reads the
 * holder's blogs list each time it counts or binds, so it always shows the list as it is now.
 */
package app.blog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ForumActivity
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.bean.BlogListItem

/** The recommended posts under a post (its forum's blog list): a header and a row of their titles; a title opens its post in the screen's forum. */
class TrendingGroupHolder(val itemView: View) {
    val headerView: TextView = itemView.findViewById(R.id.google_trending_group_title)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerview)
    var blogs = ArrayList<BlogListItem>()
    var adapter: SytariaAdapterListener? = null

    init {
        // The layout is horizontal and not reversed, so the first blog sits at the left.
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    inner class SytariaAdapterListener : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = blogs.size

        /**
         * Each cell is a plain TextView built in code, with no layout inflated, and
         * onBindViewHolder's cast relies on that.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val blog = blogs[position]
            (holder.itemView as TextView).text = blog.blogTitle
            holder.itemView.setOnClickListener {
                // The context is cast to both Activity and ForumActivity, so this row only works
                // inside a ForumActivity. A null forumStatus passes a null forum.
                blog.openBlog(itemView.context as Activity, (itemView.context as ForumActivity).forumStatus?.melvodexForum, false)
            }
        }
    }
}
