/*
 * Holds the recommended-members card's views and state. The inner Adapter reads the holder's items
 * list directly, so it shows whatever items holds when the RecyclerView asks. The RecyclerView
 * gets a vertical LinearLayoutManager here but no adapter, and adapter and forumStatus start null.
 */
package app.feed.card

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.trinitunercomv3forums.R

/**
 * The recommended-members card: a header (title, subtitle, forum icon) over the members' list.
 * In a forum's own feed the forum icon asks "show less" without naming the forum.
 */
class RecommendHandler(val activity: Activity, view: View, hasForum: Boolean) : RecyclerView.ViewHolder(view) {
    val context: Context = view.context
    var forumStatus: ForumStatus? = null
    val forumIcon: ImageView = view.findViewById(R.id.forum_icon)
    val titleView: TextView = view.findViewById(R.id.google_trending_group_title)
    val subtitleView: TextView = view.findViewById(R.id.trending_title_sub_title)
    val recyclerView: RecyclerView = view.findViewById(R.id.layout_recommend_card_view_recyclerview)
    val blankView: View = view.findViewById(R.id.layout_recommend_card_view_blankview)
    val placeholderCard: View = view.findViewById(R.id.placeholder_card)
    var items: ArrayList<Any> = ArrayList()
    var adapter: Adapter? = null
    var isGlobal = false
    var isShowLess = hasForum

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    /** The members, one name a row. */
    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Counts the live items property, so a replaced list takes effect at the next notify.
         */
        override fun getItemCount() = items.size

        /**
         * Every row is a plain TextView built in code, with one view type for all rows.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        /**
         * An item that is not a UserBean casts to null, so its row gets null text and shows empty.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = (items[position] as? UserBean)?.forumUserDisplayNameOrUserName
        }
    }
}
