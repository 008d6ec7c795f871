/*
 * Keeps one mutable row list for a RecyclerView and decides, for each row, which holder to create
 * and how to fill it. String sentinels for loading, bottom space and no-permission, StatusInfo
 * empty-state rows and AdLoader rows each map to a view type in getItemViewType.
 * onCreateViewHolder inflates a layout for that type, and onBindViewHolder fills only the
 * empty-state, no-permission and ad rows. The add and remove helpers edit the shared list, then
 * notify the adapter by position, and fall back to a full refresh if that notification throws.
 * addItems, getItem and the footer loading helpers are open for subclasses.
 */
package app.feed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.ForumStatusDialogHelper.StatusInfo
import app.feed.card.JoinForumClickListener
import app.feed.card.MessageHolder
import app.topic.TopicListAdapter
import app.util.ErrorLogger
import app.util.StringUtils
import app.widget.BottomSpaceViewHolder
import ads.loader.AdHolder
import ads.loader.AdLoader
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R

/**
 * Adapter whose rows mix real items with String sentinels ("melvodex_loading",
 * "full_screen_loading", "thread_header_loading", "bottom_space", "no_permission_view"),
 * StatusInfo empty-state rows and AdLoader rows. Each kind maps to its own view type in
 * getItemViewType.
 */
open class LoadingListAdapter(
    @JvmField var activity: Activity,
    @JvmField var forumStatus: ForumStatus?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Last empty-state row set by showEmptyMessage or showEmptyView. The same object is also
     * placed in items, and onBindViewHolder reads it from there.
     */
    @JvmField
    var emptyItem: StatusInfo? = null

    /**
     * Shared row list. It is public and may be set to null, so the methods below read it through
     * getItems, which stores a fresh empty list first.
     */
    @Volatile
    @JvmField
    var items: ArrayList<Any>? = ArrayList()

    /**
     * Taken from the activity once, at construction, and used for every layout inflated in
     * onCreateViewHolder.
     */
    @JvmField
    var inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    @JvmField
    var loader: View.OnClickListener? = null

    /**
     * Appends one bottom_space row at the end, at most once. It becomes view type 2008 and a
     * BottomSpaceViewHolder. If notifyItemInserted throws, the whole list is refreshed instead.
     */
    fun addBottomSpace() {
        if (!this.getItems().contains("bottom_space")) {
            this.getItems().add("bottom_space")
            try {
                // The row was just appended, so its position is size - 1. With 5 rows before the
                // add, position 5 is notified.
                this.notifyItemInserted(this.items!!.size - 1)
            } catch (localException: Exception) {
                this.notifyDataSetChanged()
            }

        }
    }

    /**
     * Appends full_screen_loading once. It maps to view type 1001, which onCreateViewHolder turns
     * into a BigLoadingHolder and onBindViewHolder leaves unbound.
     */
    fun addFullScreenLoading() {
        if (!this.getItems().contains("full_screen_loading")) {
            this.getItems().add("full_screen_loading")
            this.notifyDataSetChanged()
        }
    }

    /**
     * Appends without notifying the adapter, so the caller must notify afterwards.
     */
    open fun addItems(items: ArrayList<Any>) {
        this.getItems().addAll(items)
    }

    /**
     * Appends one melvodex_loading row (view type 1000) at the end, at most once. It uses the same
     * fallback to a full refresh as addBottomSpace.
     */
    open fun addMelvodexLoading() {
        if (!this.getItems().contains("melvodex_loading")) {
            this.getItems().add("melvodex_loading")
            try {
                this.notifyItemInserted(this.items!!.size - 1)
            } catch (localException: Exception) {
                this.notifyDataSetChanged()
            }

        }
    }

    fun addThreadHeaderLoading() {
        // Unless the first row is already thread_header_loading, a new one is put at index 0,
        // above all content, so it shows as view type 1004 at the top.
        if (kotlin.jvm.internal.r_2.U(this.getItems()) || !this.getItems().get(0).equals("thread_header_loading")) {
            this.getItems().add(0, "thread_header_loading")
            try {
                this.notifyItemInserted(0)
            } catch (localException: Exception) {
                // Unlike the other add helpers, this one logs the failed notification before the
                // full refresh.
                ErrorLogger.log(localException)
                this.notifyDataSetChanged()
            }

        }
    }

    override fun getItemCount(): Int {
        return this.getItems().size
    }

    /**
     * Strings not matched below and unknown objects fall through to super, which returns 0.
     * onCreateViewHolder has no branch for 0, so such rows get a BigLoadingHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = this.getItems().get(position)
        if (item is String) {
            if ("melvodex_loading" == item) {
                return 1000
            }
            if ("full_screen_loading" == item) {
                return 1001
            }
            if ("no_permission_view" == item) {
                return 1003
            }
            if ("thread_header_loading" == item) {
                return 1004
            }
            if ("bottom_space" == item) {
                return 2008
            }
        } else {
            // Ad rows carry their own type. onCreateViewHolder passes 2000, 2001, 2010, 2011 and
            // 2012 to AdLoader.createViewHolder, and any other value gets the big loading holder.
            if (item is AdLoader) {
                return item.adLayoutType
            }
            if (item is StatusInfo) {
                return 1002
            }
        }

        return super.getItemViewType(position)
    }

    /**
     * Never returns null. If items was set to null, a new empty list is stored and returned, so
     * callers may add to the result directly.
     */
    fun getItems(): ArrayList<Any> {
        var items = this.items
        if (items == null) {
            items = ArrayList()
            this.items = items
        }
        return items
    }

    open fun getItem(position: Int): Any {
        return this.getItems().get(position)
    }

    /**
     * Only empty-state (1002), no-permission (1003) and ad rows are filled here. Loading rows
     * 1000, 1001 and 1004, and unmatched types, keep their inflated layout as is.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = this.getItemViewType(position)
        if (1001 == type) {
            return
        }
        if (1000 != type && 1004 != type) {
            if (1002 == type) {
                // onCreateViewHolder builds a FeedMessageViewHolder for type 1002, so this cast
                // matches. The holder keeps its own activity, forum status and a weak reference
                // back to the adapter.
                val holder = holder as FeedMessageViewHolder
                val item = this.getItems().get(position) as StatusInfo
                val weakReference = holder.adapterRef
                // If the adapter behind the weak reference has been collected, the row is left
                // unbound.
                if (weakReference.get() != null) {
                    val adapter = weakReference.get() as LoadingListAdapter
                    val status = holder.forumStatus
                    val activity = holder.activity
                    // The status is handed to ForumStatusDialogHelper before any view is filled.
                    ForumStatusDialogHelper.handleStatus(item, activity, status)
                    val what: Int
                    // Each known key maps to a small code used by the when below, and unknown keys
                    // give -1. For example, follow_list gives 11, which shows no_forum with the
                    // empty_search icon.
                    val key = item.key
                    if ("forum_browse_tab" == key) {
                        what = 0
                    } else if ("page_topic_tab" == key) {
                        what = 4
                    } else if ("page_blog_tag" == key) {
                        what = 5
                    } else if ("forum_msg_conv_tab" == key) {
                        what = 6
                    } else if ("forum_feed_tab" == key) {
                        what = 7
                    } else if ("tk_feed_tab" == key) {
                        what = 8
                    } else if ("forum_notification" == key) {
                        what = 9
                    } else if ("sytaria_tab_not_login" == key) {
                        what = 10
                    } else if ("follow_list" == key) {
                        what = 11
                    } else if ("forum_search_user" == key) {
                        what = 13
                    } else if ("forum_msg_to_user" == key) {
                        what = 12
                    } else if ("members" == key) {
                        what = 14
                    } else if ("empty_default" == key) {
                        what = 15
                    } else if ("forum_subscribe_tab" == key) {
                        what = 1
                    } else if ("home_notification_sub_tab" == key) {
                        what = 3
                    } else if ("home_notification_you_tab" == key) {
                        what = 2
                    } else {
                        what = -1
                    }

                    // empty_forum is the default icon. Only codes 0 and 10 keep it; every other
                    // branch sets its own.
                    var iconRes = R.drawable.empty_forum
                    var label: String
                    when (what) {
                        0 -> label = activity.getString(R.string.no_forums)
                        1 -> {
                            label = activity.getString(R.string.no_subscribed)
                            iconRes = R.drawable.empty_topic
                        }
                        2 -> {
                            label = activity.getString(R.string.notificationtab_noyou)
                            iconRes = R.drawable.empty_topic
                        }
                        3 -> {
                            label = activity.getString(R.string.notificationtab_nosubscription)
                            iconRes = R.drawable.empty_topic
                        }
                        4 -> {
                            // A non-empty message from the StatusInfo wins over the stock search
                            // text. For example, page_topic_tab with the message "No topics" shows
                            // that text with empty_topic.
                            if (!StringUtils.isEmpty(item.message)) {
                                label = item.message
                                iconRes = R.drawable.empty_topic
                            } else {
                                label = activity.getString(R.string.search_directory_result)
                                iconRes = R.drawable.empty_topic
                            }
                        }
                        5 -> {
                            label = activity.getString(R.string.msg_no_blogs)
                            iconRes = R.drawable.empty_blog
                        }
                        6 -> {
                            label = activity.getString(R.string.no_pm)
                            iconRes = R.drawable.empty_inbox
                        }
                        // Both feed keys, forum_feed_tab and tk_feed_tab, share the same text and
                        // icon.
                        7, 8 -> {
                            label = activity.getString(R.string.feed_nodata)
                            iconRes = R.drawable.empty_feed
                        }
                        9 -> {
                            label = activity.getString(R.string.no_alert)
                            iconRes = R.drawable.empty_notification
                        }
                        10 -> label = activity.getString(R.string.no_permission_to_read)
                        11 -> {
                            label = activity.getString(R.string.no_forum)
                            iconRes = R.drawable.empty_search
                        }
                        // forum_msg_to_user (12) and forum_search_user (13) share this branch.
                        // They show the message if present, else search_directory_result, and
                        // always use empty_search.
                        12, 13 -> {
                            if (!StringUtils.isEmpty(item.message)) {
                                label = item.message
                                iconRes = R.drawable.empty_search
                            } else {
                                label = activity.getString(R.string.search_directory_result)
                                iconRes = R.drawable.empty_search
                            }
                        }
                        14 -> {
                            if (!StringUtils.isEmpty(item.message)) {
                                label = item.message
                                iconRes = R.drawable.empty_topic
                            } else {
                                label = activity.getString(R.string.no_forum)
                                iconRes = R.drawable.empty_topic
                            }
                        }
                        else -> {
                            // Reached by code 15 (empty_default) and by -1 for unknown keys, so
                            // both show no_forum with empty_search.
                            label = activity.getString(R.string.no_forum)
                            iconRes = R.drawable.empty_search
                        }
                    }

                    val header = holder.text
                    header.setText(label)
                    holder.icon.setImageResource(iconRes)
                    // Taps on the text go through a WeakClickForwarder wrapping the holder; the
                    // icon gets no listener here.
                    val clickListener = WeakClickForwarder(holder)
                    header.setOnClickListener(clickListener)
                }
            } else if (1003 == type) {
                // No-permission rows use the adapter's own activity and forum status for the join
                // listener, and both the text and the icon trigger it.
                val holder = holder as MessageHolder
                val activity = this.activity
                val forumStatus = this.forumStatus
                val messageIcon = holder.messageIcon
                messageIcon.setImageResource(R.drawable.empty_lock)
                val context = holder.context
                val text = context.getString(R.string.no_permission_feature)
                val messageText = holder.messageText
                messageText.setText(text)
                val listener = JoinForumClickListener(activity, forumStatus)
                messageText.setOnClickListener(listener)
                messageIcon.setOnClickListener(listener)
            } else if (holder is AdHolder && this.getItems().get(position) is AdLoader) {
                val adLoader = this.getItems().get(position) as AdLoader
                ErrorLogger.log(
                    2,
                    "TkAdLoader",
                    "bindAdViewHolder-position-$position"
                )
                val tkAdItem = holder.adItem
                // If the holder already shows this same AdLoader, only its margins are refreshed,
                // so rebinding an unchanged position does not bind the ad again.
                if (tkAdItem != null && tkAdItem == adLoader) {
                    holder.refreshMargins()
                    ErrorLogger.log(
                        2,
                        "TkAdLoader",
                        "bindAdViewHolder-position-$position-updateAdView"
                    )
                } else {
                    ErrorLogger.log(
                        2,
                        "TkAdLoader",
                        "bindAdViewHolder-position-$position-bindView"
                    )
                    // A new or different ad is bound with a callback that carries this adapter and
                    // the holder.
                    holder.bindAd(adLoader, ItemUpdateCallback(this, holder))
                }
            }
        }
    }

    /**
     * View types follow getItemViewType. Every type without a branch here, including 1001 and 0,
     * falls through to a BigLoadingHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (1002 == viewType) {
            val view = this.inflater.inflate(R.layout.no_data_view, parent, false)
            return FeedMessageViewHolder(view, this, this.forumStatus)
        }
        if (1003 == viewType) {
            val noPermissionView = this.inflater.inflate(R.layout.forum_no_permission, parent, false)
            return MessageHolder(noPermissionView)
        }
        if (1000 == viewType || 1004 == viewType) {
            val smallView: View
            // Card and topic lists get the thread-style loading card, and other adapters use the
            // plain small_loading layout.
            if (this is CardListOwner || this is TopicListAdapter) {
                smallView = this.inflater.inflate(R.layout.layout_thread_loading_card, parent, false)
                val holder = SmallLoadingHolder(smallView)
                // Header loading (1004) hides the bottom padding, while every card-style loader
                // hides the top padding.
                if (1004 == viewType) {
                    holder.itemView.findViewById<View>(R.id.bottomPadding).visibility = View.GONE
                }
                if (this is CardListOwner || this is TopicListAdapter) {
                    holder.itemView.findViewById<View>(R.id.topPadding).visibility = View.GONE
                }
                return holder
            }
            val smallView2 = this.inflater.inflate(R.layout.small_loading, parent, false)
            return SmallLoadingHolder(smallView2)
        }
        // Only these five ad layout types are created by AdLoader.
        if (viewType == 2012 || viewType == 2010 || viewType == 2000 || viewType == 2001 || viewType == 2011) {
            return AdLoader.createViewHolder(parent, viewType)
        }
        if (2008 == viewType) {
            return BottomSpaceViewHolder(this.inflater.inflate(R.layout.layout_thread_bottom_space, parent, false))
        }
        return BigLoadingHolder(this.inflater.inflate(R.layout.big_loading, parent, false))
    }

    /**
     * Removes all three loading sentinels, each removal notified to the list.
     */
    fun removeLoadingItems() {
        this.removeFullScreenLoading()
        this.removeThreadHeaderLoading()
        this.removeMelvodexLoading()
    }

    /**
     * Removes the bottom_space row if present and notifies its old position. If that fails, the
     * whole list is refreshed. With no such row, nothing happens.
     */
    fun removeBottomSpace() {
        val index = this.getItems().indexOf("bottom_space")
        if (index != -1) {
            try {
                this.getItems().removeAt(index)
                this.notifyItemRemoved(index)
            } catch (localException: Exception) {
                this.notifyDataSetChanged()
            }

        }
    }

    /**
     * Removes the full-screen loading row and refreshes the list, so that a later removal notified
     * by position (removeMelvodexLoading) does not leave the list's rows out of step with the items.
     */
    fun removeFullScreenLoading() {
        if (this.getItems().contains("full_screen_loading")) {
            this.getItems().remove("full_screen_loading")
            this.notifyDataSetChanged()
        }
    }

    /**
     * Works like removeBottomSpace, for the melvodex_loading row.
     */
    open fun removeMelvodexLoading() {
        val index = this.getItems().indexOf("melvodex_loading")
        if (index != -1) {
            try {
                this.getItems().removeAt(index)
                this.notifyItemRemoved(index)
            } catch (localException: Exception) {
                this.notifyDataSetChanged()
            }

        }
    }

    /**
     * Removes the first thread_header_loading row and notifies position 0. This matches
     * addThreadHeaderLoading, which only inserts it at the top.
     */
    fun removeThreadHeaderLoading() {
        try {
            if (this.getItems().remove("thread_header_loading")) {
                this.notifyItemRemoved(0)
            }
        } catch (localException: Exception) {
            this.notifyDataSetChanged()
        }

    }

    /**
     * Replaces every row with one StatusInfo built from desc and refreshes the whole list.
     */
    fun showEmptyMessage(desc: String) {
        this.emptyItem = StatusInfo(desc)
        this.getItems().clear()
        this.getItems().add(this.emptyItem!!)
        this.notifyDataSetChanged()
    }

    /**
     * Like showEmptyMessage, but the StatusInfo carries key, type, message and status text.
     * onBindViewHolder picks the label and icon from the key and message.
     */
    fun showEmptyView(emptyType: Int, key: String, message: String?, statusText: String?) {
        this.emptyItem = StatusInfo(key, emptyType, message, statusText)
        this.getItems().clear()
        if (!this.getItems().contains(this.emptyItem!!)) {
            this.getItems().add(this.emptyItem!!)
            this.notifyDataSetChanged()
        }
    }

    /**
     * Holder for full-screen loading and for any view type with no branch in onCreateViewHolder;
     * nothing is bound to it.
     */
    class BigLoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holder for the 1000 and 1004 loading rows, in either the card layout or the small layout.
     */
    class SmallLoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * True for exactly the eight values listed, 101 to 108.
         */
        @JvmStatic
        fun isLoadingViewType(type: Int): Boolean =
            type == 101 || type == 102 || type == 108 || type == 107
                    || type == 105 || type == 106 || type == 103 || type == 104
    }
}
