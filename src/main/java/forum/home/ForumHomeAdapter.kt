package forum.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.postlib.model.Topic
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.melvodex.trinitunercomv3forums.R
import forum.feed.FeedItem
import forum.model.ForumListResult

/**
 * The forum home's rows: each section (its title row if it has a title, then its topics or
 * sub-forums), the "item_load_more" row at the end while a next page loads and "item_last_page"
 * after the last.
 */
class ForumHomeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<Any>()
    /** The section added last, reported once scrolling stops. */
    var trackingItem: Any? = null

    /** Adds a section that loaded with rows; a failed or empty one shows nothing. */
    fun addSection(result: ForumListResult<*>) {
        val rows = result.data as? List<*>
        if (!result.success || rows.isNullOrEmpty()) return
        hideLoadMore()
        if (result.title != null) items.add(result)
        items.addAll(rows.filterNotNull())
        trackingItem = result
        notifyDataSetChanged()
    }

    /** A marker row's key ("item_load_more"), else the kind of row. */
    fun getItemKey(position: Int): String {
        val item = items[position]
        return item as? String ?: item.javaClass.simpleName
    }

    fun showLoadMore() {
        if (!items.contains("item_load_more")) {
            items.add("item_load_more")
            notifyItemInserted(items.size - 1)
        }
    }

    fun hideLoadMore() {
        val index = items.indexOf("item_load_more")
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun showLastPage() {
        if (!items.contains("item_last_page")) {
            items.add("item_last_page")
            notifyItemInserted(items.size - 1)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        view.text = when (val item = items[position]) {
            is ForumListResult<*> -> item.title
            is FeedItem -> item.topic.title
            is Topic -> item.title
            is Sytaria -> item.name
            is PrivateMessage -> item.msgSubject
            "item_last_page" -> view.context.getString(R.string.forum_home_last_page)
            else -> view.context.getString(R.string.loading)
        }
    }
}
