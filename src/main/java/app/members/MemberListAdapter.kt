/*
 * A RecyclerView adapter over one mixed list of UserBean rows, the LOADING and LOAD_MORE marker
 * strings, and a StatusInfo row. The view type comes from the item's class, so both markers share
 * the small loading layout. Callers add and remove markers with the show and remove pairs. Clicks
 * on person rows go to actionListener, which is looked up at tap time, so it can be set after rows
 * exist.
 */
package app.members

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.ForumStatusDialogHelper
import app.ui.ForumActivity
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.trinitunercomv3forums.R

/**
 * Rows of the member list: users, a loading row while the first page loads, a load-more row while
 * a later page loads, and a status row (the message when there is nothing to list).
 */
class MemberListAdapter(val activity: ForumActivity, val forumStatus: ForumStatus) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds UserBean, StatusInfo or the marker strings; any other object would get type 1 and show
     * as a loading row.
     */
    val items = ArrayList<Any>()
    lateinit var statusItem: ForumStatusDialogHelper.StatusInfo
    /** Given to PersonViewHolder.bind as its type: 1 shows emails (pending accounts), 0 forum names. */
    var displayMode = 0
    var actionListener: ActionListener? = null

    interface ActionListener {
        fun onItemClick(user: UserBean)

        fun onFollowClick(user: UserBean)
    }

    fun showLoading() {
        items.add(LOADING)
        notifyDataSetChanged()
    }

    fun removeLoading() {
        // remove drops only the first equal entry and returns whether there was one, so a call
        // with no marker present redraws nothing.
        if (items.remove(LOADING)) notifyDataSetChanged()
    }

    fun showLoadMore() {
        items.add(LOAD_MORE)
        notifyDataSetChanged()
    }

    fun removeLoadMore() {
        if (items.remove(LOAD_MORE)) notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        is UserBean -> 0
        is ForumStatusDialogHelper.StatusInfo -> 2
        else -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val holder = PersonViewHolder(inflater.inflate(R.layout.layout_person_item, parent, false))
                // holder.user is read at tap time, so a recycled holder reports the user it is
                // bound to now; an unbound holder, whose user is null, reports nothing.
                holder.itemView.setOnClickListener { holder.user?.let { actionListener?.onItemClick(it) } }
                holder.followButton.setOnClickListener { holder.user?.let { actionListener?.onFollowClick(it) } }
                holder
            }
            2 -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.no_data_view, parent, false)) {}
            else -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.small_loading, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is PersonViewHolder) {
            // The last argument is true only in mode 1, the pending-accounts list.
            holder.bind(item as UserBean, forumStatus, displayMode, displayMode == 1)
        } else if (item is ForumStatusDialogHelper.StatusInfo) {
            holder.itemView.findViewById<TextView>(R.id.message_text).text = item.message
        }
    }

    companion object {
        const val LOADING = "loading"
        const val LOAD_MORE = "load_more"
    }
}
