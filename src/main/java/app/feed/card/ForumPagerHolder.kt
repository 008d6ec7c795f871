/*
 * Shows the user's followed forums as a paged grid inside a feed card, or an empty-state view when
 * there are none. ForumPagerHolder.setForums sizes the ViewPager to the rows needed and hands the
 * list to GridPagerAdapter. That adapter slices the list into pages, builds one RecyclerView per
 * page and appends marker strings for the add-more and overflow tiles. GridItemAdapter binds each
 * tile by its runtime type, and the holder itself, as ForumListHost, handles removing a forum and
 * the add-more action. Both adapters reach the holder through weak references, and the indicator
 * dots follow the pager adapter through its registered data-set observer.
 */
package app.feed.card

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity
import com.syledor.tapatalkpro.view.GridSpacingDecoration
import com.melvodex.base.cache.dao.entity.Message
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R
import app.account2.FollowManager
import app.model.ForumItem
import app.teldara.DeleteRequest
import app.teldara.ForumDeleteAction
import app.teldara.ForumListHost
import app.forum.AppUtils
import app.ui.BaseActivity
import app.util.AppEvent2
import app.util.DensityUtils
import app.util.ThemeUtils
import app.util.ThemeUtils2
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2
import kotlin.math.min
import me.relex.circleindicator.CircleIndicator
import rx.Emitter
import rx.Observable
import rx.observers.Subscribers
import rx.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Each bind goes through setForums; callback is passed through to every page's GridItemAdapter,
 * and the holder itself is handed to the adapters as host for the page-count rules and the
 * ForumListHost actions.
 */
class ForumPagerHolder(
    view: View,
    val callback: CardClickListener?
) :
    RecyclerView.ViewHolder(view), ForumListHost {
    /**
     * Inflated from emptyStub on the first empty bind and then kept, because a ViewStub can be
     * inflated only once; null means the empty state has never been shown.
     */
    var emptyView: View? = null
    val rowCount: Int = 2
    /**
     * Orientation seen at the last setForums call; a change forces the pager adapter to rebuild
     * its pages even when the forum list is unchanged.
     */
    var orientation: Int = itemView.context.resources.configuration.orientation
    val pager: ViewPager = itemView.findViewById(R.id.inner_viewpager)
    val title: TextView = itemView.findViewById(R.id.google_trending_group_title)
    private val moreIcon: ImageView = itemView.findViewById(R.id.google_trending_group_moreaction_icon)
    val divider: View = itemView.findViewById(R.id.top_divider)
    val indicator: CircleIndicator = itemView.findViewById(R.id.pager_indicator)
    val emptyStub: ViewStub = itemView.findViewById(R.id.no_data_vs)
    /**
     * The adapter holds this holder only weakly, so its page counting needs the holder to still be
     * reachable.
     */
    var pagerAdapter: GridPagerAdapter = GridPagerAdapter(itemView.context, callback, this)

    init {
        pager.adapter = pagerAdapter
        // Registering the indicator's observer makes the dots recount whenever setItems calls
        // notifyDataSetChanged.
        indicator.setViewPager(pager)
        pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver())
        this.moreIcon.visibility = View.GONE
    }

    /**
     * Two rows of teldara_columns. For example, 4 columns give 8 tiles per page.
     */
    fun getItemsPerPage(): Int {
        return itemView.context.resources.getInteger(R.integer.teldara_columns) * 2
    }

    fun setForums(forumStatus: java.util.ArrayList<MelvodexForum>) {
        title.setText(R.string.my_groups)
        // When r_2.U(forumStatus) is true, the adapter is cleared and the empty view replaces the
        // pager; a click on it goes to a ForumResults built with this holder.
        if (r_2.U(forumStatus)) {
            pagerAdapter.setItems(0, null, false)
            if (emptyView == null) {
                emptyView = emptyStub.inflate()
                emptyView?.setOnClickListener(ForumResults(this))
            }
            emptyView?.visibility = View.VISIBLE
            indicator.visibility = View.GONE
            pager.visibility = View.GONE
            return
        }
        // The pager and indicator are hidden only by the empty branch, so they are restored only
        // once the empty view exists.
        if (emptyView != null) {
            emptyView?.visibility = View.GONE
            indicator.visibility = View.VISIBLE
            pager.visibility = View.VISIBLE
        }
        // The +1 counts the add-more tile, so the dots appear once the forums plus that tile need
        // more than one page; with 4 columns, 8 forums make 9 tiles and show the dots.
        if (forumStatus.size + 1 > getItemsPerPage()) {
            indicator.visibility = View.VISIBLE
        } else {
            indicator.visibility = View.GONE
        }
        val itemWidth = getItemWidth(itemView.getContext())
        // Each tile is its computed width plus 60dp tall, with 12dp between rows.
        val itemHeight: Int = itemWidth + DensityUtils.dpToPx(itemView.getContext(), 60f)
        val spacing: Int = DensityUtils.dpToPx(itemView.getContext(), 12f)
        val columns = itemView.getContext().getResources().getInteger(R.integer.teldara_columns)
        // One slot is added for the add-more tile when the forums do not fill a page, and rows
        // follow from that count: with 4 columns, 3 forums give 4 tiles and 1 row, 5 forums give 6
        // tiles and 2 rows, and anything over one page is capped at 2 rows.
        val itemCount: Int =
            if (forumStatus.size < getItemsPerPage()) forumStatus.size + 1 else forumStatus.size
        var rows = 0
        if (itemCount != 0) {
            rows = if (itemCount > getItemsPerPage()) {
                2
            } else {
                (itemCount - 1) / columns + 1
            }
        }
        // At density 3, 60dp is 180px and 12dp is 36px, so 200px-wide tiles over 2 rows give 380 *
        // 2 + 36 = 796px.
        val height = itemHeight * rows + (rows - 1) * spacing
        val layoutParams = pager.getLayoutParams()
        // Layout params are reassigned only on a change, so an unchanged rebind does not request a
        // new layout.
        if (layoutParams.height != height) {
            layoutParams.height = height
            pager.setLayoutParams(layoutParams)
        }
        // Must be compared before orientation is overwritten on the next line.
        val changed = orientation != itemView.getContext().getResources().getConfiguration().orientation
        orientation = itemView.getContext().getResources().getConfiguration().orientation
        pagerAdapter.setItems(getItemsPerPage(), forumStatus, changed)
    }

    /**
     * Only a MelvodexForum is handled. The grid is rebuilt at once from the followed forums of all
     * accounts minus the removed one, and the visible page is restored if it still exists. Only
     * after that does the deletion start in the background and the sort-update event get posted.
     */
    override fun onItemAction(forum: ForumItem, adapterPosition: Int, holderView: View) {
        if (forum is MelvodexForum) {
            val currentItem = pager.getCurrentItem()
            // Ten rows of tiles, that is five pages of two rows; the overflow tile's label uses
            // the same cap.
            val max = holderView.getResources().getInteger(R.integer.teldara_columns) * 2 * 5
            val itemsForAllAccounts = FollowManager.Holder.INSTANCE.getForumsForAllAccounts(itemView.context, max)
            itemsForAllAccounts.remove(forum)
            setForums(itemsForAllAccounts)
            // setForums may drop the last page, so the old index is restored only while it is
            // still below the new page count.
            if (currentItem >= 0 && currentItem < pagerAdapter.getCount()) {
                pager.setCurrentItem(currentItem)
            }
            // The holder's context must be a BaseActivity; any other context fails this cast.
            val deleteRequest = DeleteRequest(itemView.context as BaseActivity, forum )
            // The deletion runs on the io scheduler and is bound to the activity lifecycle; its
            // emitted values are ignored by the empty subscriber.
            Observable.create(
                ForumDeleteAction(deleteRequest),
                Emitter.BackpressureMode.BUFFER
            )
                .subscribeOn(Schedulers.io())
                .compose((itemView.context as BaseActivity).bindToLifecycle<Any>())
                .subscribe(Subscribers.empty<Any>())
            app.forum.order.AppUtils.postEvent(AppEvent2("com.syledor.tapatalkpro.activity|_update_forum_list_sort_type"))
        }
    }

    /**
     * Keeps one prebuilt RecyclerView per page in pages; setItems rebuilds that list, and the
     * ViewPager only attaches and detaches those views.
     */
    class GridPagerAdapter(
        val context: Context,
        val callback: CardClickListener?,
        host: ForumPagerHolder
    ) : PagerAdapter() {
        /**
         * Tiles per page as last passed to setItems; zero makes getCount report no pages.
         */
        var itemsPerPage = 0
        val items = java.util.ArrayList<Any?>()
        var pages: MutableList<RecyclerView> = java.util.ArrayList()
        val hostRef: WeakReference<ForumPagerHolder?> = WeakReference(host)

        /**
         * A list that exactly fills its pages gets one extra page for the add-more tile, unless it
         * reaches five host pages, when the last forum gives way to the overflow tile instead.
         * With 8 per page, 5 items give 1 page, 8 give 2, 12 give 2, 16 give 3 and 40 give 5. The
         * host holder must still be reachable for the !! to pass.
         */
        override fun getCount(): Int {
            if (!r_2.U(items) && this.itemsPerPage != 0) {
                return (if (items.size % this.itemsPerPage != 0 || items.size >= (hostRef.get()!!.getItemsPerPage()) * 5) (items.size - 1) / itemsPerPage else items.size / itemsPerPage) + 1
            }
            return 0
        }

        /**
         * Returns a page built by setItems, so position must be below pages.size.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page: RecyclerView = pages[position]
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Pages dropped by the last setItems report POSITION_NONE so the ViewPager removes them,
         * while reused pages stay in place.
         */
        override fun getItemPosition(`object`: Any): Int {
            return if (pages.contains(`object`)) PagerAdapter.POSITION_UNCHANGED else PagerAdapter.POSITION_NONE
        }


        /**
         * Rebuilds the page list from subList, reusing an old page when the page size is unchanged
         * and its tag matches the hash of its new slice. pageSize must be non-zero whenever
         * subList is non-empty, since the list is divided by it.
         */
        fun setItems(pageSize: Int, subList: List<Any?>?, forceUpdate: Boolean) {
            // Empty input drops all pages. Otherwise, unless forceUpdate is set, nothing is
            // rebuilt when r_2.D0 matches the new list against the current items.
            if (r_2.U(subList)) {
                this.items.clear()
                pages.clear()
                notifyDataSetChanged()
                return
            } else if (!forceUpdate && r_2.D0(subList, this.items)) {
                return
            }
            val pageSizeChanged = itemsPerPage != pageSize
            itemsPerPage = pageSize
            // items and itemsPerPage must be updated before count is read below, since getCount
            // derives the page count from them.
            this.items.clear()
            this.items.addAll(subList!!)
            val tPages: MutableList<RecyclerView> = ArrayList()
            val max = count
            for (page in 0 until max) {
                var itemsForThisPage: List<Any?> = ArrayList()
                var list: MutableList<Any?>? = null
                // A page that starts exactly at the end of a list filling whole pages holds only
                // the add-more marker, when the list is shorter than one host page.
                if (subList.size == page * pageSize && subList.size % pageSize == 0 && subList.size < (hostRef.get()!!.getItemsPerPage())
                ) {
                    list = java.util.ArrayList(listOf("add_more"))
                } else {
                    // Slice of forums for this page, for example indexes 8 to 15 for page 1 with 8
                    // per page, cut short at the end of the list.
                    itemsForThisPage = subList.subList(page * pageSize, min((page + 1) * pageSize, (subList.size)))
                    if (!pageSizeChanged && page < pages.size)
                    {
                        val recyclerViewOld = pages[page]
                        // The tag is the hash of the raw slice without markers, so a page whose
                        // forums are unchanged keeps its existing RecyclerView.
                        if (recyclerViewOld.tag != null  && recyclerViewOld.tag == itemsForThisPage.hashCode() )
                        {
                            tPages.add(recyclerViewOld)
                            continue
                        }
                    }
                    // A short page ends with the add-more tile: 5 forums with 8 per page give 5
                    // forum tiles and the marker.
                    if (itemsForThisPage.size < pageSize) {
                        list = ArrayList(itemsForThisPage)
                        list.add("add_more")
                    }
                    // Once the list reaches five host pages, a full last page gives up its final
                    // forum to the overflow marker; with 8 per page and 40 forums, page 4 shows
                    // forums 33 to 39 and then the marker.
                    if (page == max - 1 && itemsForThisPage.size == pageSize && subList.size >= (hostRef.get()!!.getItemsPerPage()) * 5
                    ) {
                        val lastPageItems: MutableList<Any?> = ArrayList(itemsForThisPage)
                        lastPageItems.removeAt(lastPageItems.size - 1)
                        lastPageItems.add("num_30_more")
                        list = lastPageItems
                    }
                }
                val recyclerView = RecyclerView(context)
                val integer = context.getResources().getInteger(R.integer.teldara_columns)
                recyclerView.layoutManager = GridLayoutManager(context, integer, RecyclerView.VERTICAL, false)
                val gridSpacingDecoration = GridSpacingDecoration()
                recyclerView.addItemDecoration(gridSpacingDecoration)
                gridSpacingDecoration.setSpanCount(integer)
                gridSpacingDecoration.setSpacing(DensityUtils.dpToPx(context, 12f))
                gridSpacingDecoration.setTopOffset(0)
                recyclerView.adapter = GridItemAdapter(callback, hostRef.get())
                // Tagged with the slice hash before any marker is added, matching the reuse check
                // above.
                recyclerView.tag = itemsForThisPage.hashCode()
                val gridItemAdapter = recyclerView.adapter as GridItemAdapter
                if (list != null) {
                    itemsForThisPage = list
                }
                // The adapter gets its own copy of the tile list rather than the slice.
                gridItemAdapter.items = java.util.ArrayList(itemsForThisPage)
                recyclerView.adapter!!.notifyDataSetChanged()
                tPages.add(recyclerView)
            }
            // Swapping the list before notifyDataSetChanged lets getItemPosition tell kept pages
            // from dropped ones.
            pages = tPages
            notifyDataSetChanged()
        }

    }

    /**
     * Items mix MelvodexForum, Message and the marker strings "add_more" and "num_30_more".
     */
    class GridItemAdapter(
        @JvmField val callback: CardClickListener?,
        host: ForumPagerHolder?
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @JvmField val hostRef: WeakReference<ForumPagerHolder?> = WeakReference(host)
        @JvmField var items = java.util.ArrayList<Any?>()

        /**
         * Every tile uses the same layout; the long-click and click listeners are built with this
         * adapter and the new holder.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val onForumFound = GroupGridItemHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.fav_forum_grid_item, viewGroup, false)
            )
            onForumFound.itemView.setOnLongClickListener(GridItemLongClickListener(this, onForumFound))
            onForumFound.itemView.setOnClickListener(TrendingGroupClickListener(this, onForumFound))
            return onForumFound
        }

        /**
         * The scale type is reset first because the marker branches switch it to CENTER_INSIDE and
         * holders are recycled.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val onForumFound = viewHolder as GroupGridItemHolder
            val item = items[position]
            val itemWidth = getItemWidth(onForumFound.itemView.getContext())
            val scaleType = ImageView.ScaleType.CENTER_CROP
            onForumFound.imageView.scaleType = scaleType
            if (item is MelvodexForum) {
                val name = item.getName()
                val iconUrl: String? = item.getIconUrl()
                onForumFound.nameView.setText(name)
                onForumFound.imageView.visibility = View.VISIBLE
                j_2.l(
                    name,
                    iconUrl,
                    onForumFound.imageView,
                    onForumFound.progressView,
                    "no_round_corner_rect_type",
                    onForumFound.itemView.getResources().getDimension(R.dimen.tk_textsize_32)
                )
            } else if (item is Message) {
                onForumFound.nameView.setText(item.getChat_room_name())
                j_2.l(
                    item.getForum_name(),
                    item.chat_room_logo,
                    onForumFound.imageView,
                    onForumFound.progressView,
                    "no_round_corner_rect_type",
                    onForumFound.itemView.getResources().getDimension(R.dimen.tk_textsize_32)
                )
                // is_chat_unread must be non-null here; the unread badge shows only when it is
                // true.
                val visibility = if ((item.is_chat_unread)!!) View.VISIBLE else View.GONE
                onForumFound.unreadView.visibility = visibility
            } else if (item is String) {
                // Marker tiles get a theme-dependent blue background with white text.
                val color: Int = if (ThemeUtils.isLightTheme(onForumFound.itemView.context)) {
                    onForumFound.itemView.getResources().getColor(R.color.blue_2092f2)
                } else {
                    onForumFound.itemView.getResources().getColor(R.color.theme_dark_blue_1a75c2)
                }
                onForumFound.backgroundView.setBackgroundColor(color)
                onForumFound.nameView.setTextColor(
                    onForumFound.itemView.getResources().getColor(R.color.all_white)
                )
                if ("add_more" == item) {
                    onForumFound.nameView.setText(onForumFound.itemView.getContext().getString(R.string.forum_list_no_account_action))
                    onForumFound.imageView.setImageResource(
                        ThemeUtils2.getThemedColorId(
                            onForumFound.itemView.getContext(),
                            R.drawable.feed_group_search,
                            R.drawable.feed_group_search
                        )
                    )
                    onForumFound.imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                } else if ("num_30_more" == item) {
                    // Same five-page cap as onItemAction; the number shown is the followed-forum
                    // count plus one minus the cap, so with 4 columns the cap is 40 and 45
                    // followed forums give 6.
                    val max = onForumFound.nameView.getResources()
                        .getInteger(R.integer.teldara_columns) * 2 * 5
                    onForumFound.nameView.setText(
                        onForumFound.itemView.getContext().getString(
                            R.string.forum_list_30_account_action,
                            FollowManager.Holder.INSTANCE.getFollowedForums(onForumFound.itemView.getContext()).size + 1 - max
                        )
                    )
                    onForumFound.imageView.setImageResource(
                        ThemeUtils2.getThemedColorId(
                            onForumFound.itemView.getContext(),
                            R.drawable.feed_group_more, R.drawable.feed_group_more
                        )
                    )
                    onForumFound.imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            }
            // The width is cached on the holder, so layout params are touched only when the
            // computed tile width changes, for example after rotation.
            if (onForumFound.itemWidth != itemWidth) {
                onForumFound.itemWidth = itemWidth
                onForumFound.itemView.getLayoutParams().width = itemWidth
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    /**
     * Opens search only when the card sits in an AccountEntryActivity; in any other context it
     * does nothing.
     */
    override fun addMore() {
        if (itemView.context is AccountEntryActivity) {
            val baseActivity = itemView.context as AccountEntryActivity
            baseActivity.startActivity(
                Intent(
                    baseActivity,
                    TKSearchContainerActivity::class.java
                )
            )
        }
    }

    companion object {
        /**
         * Splits the screen width, minus both horizontal margins, into columns with 12dp gaps at
         * both outer edges and between columns. At density 3, a 1080px screen, 48px margins and 4
         * columns give (1080 - 96 - 180) / 4 = 201px. Integer division drops any remainder.
         */
        fun getItemWidth(context: Context): Int {
            val columns = context.getResources().getInteger(R.integer.teldara_columns)
            return (AppUtils.getScreenSize(context).x - (context.getResources()
                .getDimension(R.dimen.activity_lone_horizontal_margin)
                .toInt()* 2 ) - (columns + 1) * DensityUtils.dpToPx(
                context,
                12f
            )) / columns
        }
    }

}
