/*
 * Shows one list of sytaria entries for the current forum: either the category tree (type 0) or
 * the subscribed entries (type 1), chosen by the type argument. onActivityCreated reads the
 * arguments, creates a SytariaManager and a SytariaAdapter wrapped by an expandable item manager,
 * and picks a sticky-header or plain layout for the type; loading starts from onLazyLoad. Category
 * lists come from the DAO cache, from a network SytariaListLoader started alongside, and from
 * get_category_sytaria events. Subscribed lists come from SytariaFetcher on an Rx stream. The
 * loading flag keeps loads from overlapping, and the two pages pass lists to each other through
 * update_sytaria_list events, told apart by is_from_all.
 */
package app.norranix

import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import app.feed.ForumStatusDialogHelper
import app.forum.order.AppUtils
import app.rx.lifecycle.LifecycleTransformer
import app.sytaria.SytariaFetcher
import app.task.LoadTask
import app.ui.LazyRecyclerFragment
import app.util.AppEvent2
import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListHelper
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SytariaListFragment: LazyRecyclerFragment(), OnResolveResult {

    var forumId = 0
    /**
     * Set from forumId in onActivityCreated and used for the level count query in
     * showCategoryList.
     */
    lateinit var forumIdString: String
    var type = 0

    lateinit var adapter: SytariaAdapter
    var forumStatus: ForumStatus? = null
    var forumListHelper: ForumListHelper? = null
    lateinit var sytariaManager: SytariaManager
    /**
     * Set by loadDataIfNeeded and cleared by showCategoryList, showSubscribeList and the fetch
     * error path. While it is true, loadDataIfNeeded does nothing.
     */
    var loading = false
    /**
     * True once a network category load has been started, so an empty cache result shows the
     * loading view rather than the empty view. A list that arrives by event clears it first.
     */
    var cacheLoaded = false
    var recyclerParent: FrameLayout? = null

    override fun getLayoutResId(): Int = R.layout.layout_sytaria_browse

    /**
     * Gives Rx streams this fragment's lifecycle binding. SytariaManager composes it into
     * markSytariaReadAsync through its callback.
     */
    override val presenter: LifecycleTransformer<Sytaria>?
        get() = bindToLifecycle()

    /**
     * On a subscribed page loadCategoryData returns at once and loadDataIfNeeded fetches. On a
     * category page the network load starts first, and then the cached categories are shown.
     */
    override fun onLazyLoad() {
        loadCategoryData()
        loadDataIfNeeded()
    }

    fun loadCategoryData() {
        if (type != TYPE_CATEGORY) return

        // start loading the forum's category list
        val context = sytariaManager.context
        context.applicationContext
        CategoryLoadTask(true)
        val status = sytariaManager.forumStatus
        if (status != null) {
            // Starts the network load with the category-only and no-login flags; nothing here
            // waits for it to finish.
            val task: LoadTask = CategoryLoadTask(false)
            val request = SytariaListLoader(context, status, false, false)
            request.forumName = status.melvodexForum.name
            request.isCategoryOnly = true
            request.loginRequired = false
            task.setRequest(request)
            task.start()
        }

        cacheLoaded = true
        // While the adapter's third list is empty, the loading view takes the place of the empty
        // view until a result arrives.
        if (adapter.dataSet.third.isEmpty()) {
            hideEmptyView()
            loadingView.visibility = View.VISIBLE
            refreshLayout.setRefreshing(false)
        }
    }

    /**
     * Ignored on the subscribed page. A non-empty list replaces the adapter data. noExpand is true
     * for a single entry, or when the cached level zero and one count is at most 30: a count of 30
     * gives true, and 31 gives false unless the list has one entry.
     */
    fun showCategoryList(list: ArrayList<Sytaria>?) {
        if (type != TYPE_CATEGORY) {
            return
        }
        if (list != null && list.isNotEmpty()) {
            val noExpand = list.size == 1 || TkForumDaoCore.getSytariaDao().getLevelZeroOneCount(forumIdString) <= 30
            adapter.setData(list as MutableList<Sytaria>?, noExpand)
            adapter.notifyDataSetChanged()
            if (adapter.expandOnChange) {
                adapter.expandableManager.expandAll()
            }
            hideEmptyView()
            hideLoadingView()
        } else {
            // An empty or null list keeps whatever is already shown. Only when the adapter has no
            // data does it choose: the loading view while cacheLoaded marks a pending network
            // load, otherwise the no-forums view.
            if (adapter.dataSet.third.isEmpty()) {
                if (cacheLoaded) {
                    loadingView.visibility = View.VISIBLE
                    refreshLayout.setRefreshing(false)
                    hideEmptyView()
                } else {
                    showEmptyResource(R.string.no_forums, R.drawable.empty_forum)
                    hideLoadingView()
                }
            }
        }
        // Every path re-enables pull to refresh, which onActivityCreated disabled, and ends the
        // load.
        refreshLayout.setRefreshing(false)
        refreshLayout.setEnabled(true)
        loading = false
    }

    /**
     * isNetChanged is true only for fresh server results from fetchSubscribedSubforums, which are
     * then copied into the cache. Lists passed on by the category page use false.
     */
    fun showSubscribeList(list: List<Sytaria>?, isNetChanged: Boolean) {
        if (type != TYPE_SUBSCRIBE) return
        if (list != null && list.isNotEmpty()) {
            adapter.setData(list, false)
            adapter.notifyDataSetChanged()
            if (adapter.expandOnChange) {
                adapter.expandableManager.expandAll()
            }
            hideEmptyView()
            hideLoadingView()

            // update sytaria cached data subscribe column
            if (isNetChanged) {
                val cacheList = TkForumDaoCore.getSytariaDao().fetchDataWithOrderAsc(forumId)
                // For each cached entry, the new list is scanned. Every non-matching new entry
                // clears the cached flag unless the entry is isSubOnly, and a match sets the flag
                // and ends the scan. With new list [A, B] and cached B, A clears the flag and B
                // sets it again; a cached C found nowhere ends false unless it is isSubOnly.
                for (cSub in cacheList) {
                    for (nSub in list) {
                        if (nSub == cSub) {
                            cSub.isSubscribe = true
                            break
                        } else {
                            if (!cSub.isSubOnly) {
                                cSub.isSubscribe = false
                            }
                        }
                    }
                }
                // Writes every cached entry back, not only the changed ones.
                TkForumDaoCore.getSytariaDao().insertOrReplaceInTx(cacheList)
            }
        } else {
            showEmptyResource(R.string.no_forums, R.drawable.empty_forum)
            hideLoadingView()
            // An empty result clears all three adapter lists. These casts succeed only if the
            // lists are ArrayLists.
            val data = adapter.dataSet
            (data.second as ArrayList).clear()
            (data.third as ArrayList).clear()
            (data.first as ArrayList).clear()
            adapter.notifyDataSetChanged()
        }
        refreshLayout.setRefreshing(false)
        refreshLayout.setEnabled(true)
        loading = false
    }

    /**
     * Positions 0 and 1 reload this page's data, subject to the loading flag; any other value only
     * redraws and re-expands. onEvent passes 0 or 1 from an entry's subscribe flag, and 3 after
     * mark all read.
     */
    override fun onTabChanged(position: Int) {
        if (position == 0 || position == 1) {
            loadDataIfNeeded()
        } else {
            adapter.notifyDataSetChanged()
            if (adapter.expandOnChange) {
                adapter.expandableManager.expandAll()
            }
        }
    }

    /**
     * A category page drops the two cache_subforumlist_time keys, one with the user id and one
     * without, before loading again. A subscribed page fetches again from the server.
     */
    fun clearCacheAndReload() {
        refreshLayout.setRefreshing(true)
        if (type == TYPE_CATEGORY) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(hostActivity)
            val editor = preferences.edit()
            editor.remove("cache_subforumlist_time" + forumStatus!!.id + forumStatus!!.userId)
            editor.remove("cache_subforumlist_time" + forumStatus!!.id)
            editor.apply()
            loadCategoryData()
        } else {
            fetchSubscribedSubforums()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing argument gives forum id 0.
        forumId = requireArguments().getInt("melvodex_forum_id", 0)

        forumIdString = forumId.toString()

        type = requireArguments().getInt("type")
        // Looked up in the host activity and may be null, which onConfigurationChanged checks.
        recyclerParent = hostActivity.findViewById(R.id.recycler_parent)
        // The host must be a SlidingMenuActivity. Without a forum status nothing below is set up,
        // adapter and sytariaManager stay uninitialized, and only the empty view shows.
        forumStatus = (activity as SlidingMenuActivity).forumStatus
        if (forumStatus != null) {
            forumListHelper = ForumListHelper(hostActivity, forumStatus)
            sytariaManager = SytariaManager(hostActivity, forumStatus!!)
            // The manager was just built with listening false, so this always registers the
            // fragment as its callback.
            if (!sytariaManager.listening) {
                sytariaManager.listening = true
                sytariaManager.callback = this
            }
            val expandableManager = RecyclerViewExpandableItemManager(null)
            // The last argument is true only for the subscribed page.
            adapter = SytariaAdapter(hostActivity, forumStatus, expandableManager, type == 1)
            adapter.expandable = true
            adapter.listener = SytariaItemListener(this)

            recyclerView.setLoadingMoreEnabled(false)
            recyclerView.addItemDecoration(SytariaItemDecoration(this))
            if (type == TYPE_CATEGORY) {
                adapter.categoryMode = true
                recyclerView.adapter = expandableManager.createWrappedAdapter(adapter)

                // StickyLayoutManager is given the unwrapped adapter, while the RecyclerView holds
                // the wrapper.
                val layoutManager = StickyLayoutManager(adapter)
                val headerListener = CategoryHeaderListener(this)
                layoutManager.setStickyHeaderListener(headerListener)
                recyclerView.layoutManager = layoutManager
            } else {
                adapter.categoryMode = false
                recyclerView.adapter = expandableManager.createWrappedAdapter(adapter)

                val layoutManager = CustomizeLinearLayoutManager()
                recyclerView.setLayoutManager(layoutManager)
            }
            refreshLayout.setOnRefreshListener(SytariaRefreshListener(this))
            // Pull to refresh stays off until the first showCategoryList or showSubscribeList call
            // turns it on.
            refreshLayout.setEnabled(false)
            loading = false

            // A logged-out user gets a permission message on the subscribed page and no load at
            // all.
            if (!forumStatus!!.isLogin && type == 1) {
                showEmptyResource(R.string.no_permission_feature,
                    R.drawable.empty_lock)
                hideLoadingView()
                refreshLayout.setRefreshing(false)
            } else {
                tryLoadData()
            }
        } else {
            showEmptyResource(R.string.no_forums, R.drawable.empty_forum)
        }
    }

    fun loadDataIfNeeded() {
        // While a load is in progress, repeat calls from onLazyLoad, onTabChanged or the refresh
        // events return without doing anything.
        if (loading) {
            return
        }
        if (type == TYPE_CATEGORY) {
            loading = true
            val data = ArrayList<Sytaria>()
            // Reads the cached categories for the current forum. A null or empty result passes an
            // empty list, which showCategoryList treats as no data.
            val list = TkForumDaoCore.getSytariaDao().fetchCategoryData(forumStatus!!.forumId)
            if (!list.isNullOrEmpty()) {
                data.addAll(list)
            }
            showCategoryList(data)
        } else if (type == TYPE_SUBSCRIBE) {
            loading = true
            fetchSubscribedSubforums()
        }
    }

    fun fetchSubscribedSubforums() {
        // The fetch runs on an IO thread, results arrive on the main thread, and the host
        // activity's lifecycle binding ends the stream along with the activity.
        SytariaFetcher(hostActivity, forumStatus!!)
            .observe()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(hostActivity.bindToLifecycle<ArrayList<Sytaria?>?>())
            .subscribe(object : Subscriber<ArrayList<Sytaria?>?>() {
                override fun onCompleted() {}
                override fun onError(e: Throwable?) {
                    // A failure keeps any list already shown and shows the empty view only when
                    // there is none.
                    if (adapter.dataSet.third.isEmpty()) {
                        showEmptyResource(R.string.no_forums, R.drawable.empty_forum)
                        hideLoadingView()
                    }
                    refreshLayout.setRefreshing(false)
                    loading = false
                }

                override fun onNext(list: ArrayList<Sytaria?>?) {
                    // Passes true so that the cached subscribe flags are updated before the cached
                    // category list is read and posted with is_from_all false for the category
                    // page.
                    showSubscribeList(list as ArrayList<Sytaria>?, true)
                    val categoryList =
                        TkForumDaoCore.getSytariaDao().fetchCategoryData(forumStatus!!.forumId)
                    val event = AppEvent2("com.syledor.tapatalkpro.activity|update_sytaria_list")
                    event.put(categoryList, "data_list")
                    event.put(false, "is_from_all")
                    AppUtils.postEvent(event)
                }
            })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (recyclerParent != null) {
            // Reapplies the side padding from resources for the new configuration.
            val parentPadding = resources.getDimension(R.dimen.activity_lone_horizontal_margin).toInt()
            recyclerParent!!.setPadding(parentPadding, 0, parentPadding, 0)
        }
        // adapter is unset when the host had no forum status.
        if (recyclerView != null &&
            this::adapter.isInitialized
        ) {
            recyclerView.setPadding(0, 0, 0, 0)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
       return when (item.itemId) {
           // Item 1001 triggers clearCacheAndReload and consumes the click; other items go to
           // super.
           1001 -> {
               clearCacheAndReload()
               true
           }
           else -> super.onOptionsItemSelected(item)
       }

    }

    override fun onDestroy() {
        super.onDestroy()
        // sytariaManager is unset when the host had no forum status.
        if (this::sytariaManager.isInitialized) {
            if (sytariaManager.listening) {
                sytariaManager.listening = false
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (activity == null) {
            return
        }

        menu.removeGroup(0)
    }

    /**
     * Every branch uses forumStatus!!, which throws if the host had no forum status.
     */
    override fun onEvent(event: AppEvent2) {
        val params = event.params
        when (event.eventName) {
            "com.syledor.tapatalkpro.activity|get_category_sytaria" -> {
                if (type != TYPE_CATEGORY) return
                // Events for other forums are ignored. cacheLoaded is cleared before showing the
                // list, so an empty network result shows the no-forums view instead of the loading
                // view.
                if (forumStatus!!.forumId == params["melvodex_forumid"]) {
                    val list = params["data_list"] as ArrayList<Sytaria>?
                    cacheLoaded = false
                    showCategoryList(list)
                    // Posts the cached subscribed entries with is_from_all true, which only the
                    // subscribed page acts on.
                    val subList =
                        TkForumDaoCore.getSytariaDao().fetchSubscribeSubforums(forumStatus!!.forumId)
                    val updateEvent = AppEvent2("com.syledor.tapatalkpro.activity|update_sytaria_list")
                    updateEvent.put(subList, "data_list")
                    updateEvent.put(true, "is_from_all")
                    AppUtils.postEvent(updateEvent)
                }
            }
            "com.syledor.tapatalkpro.activity|update_sytaria_list" -> {
                // Each page takes only lists from the other page: the category page takes
                // is_from_all false and the subscribed page takes true. A missing is_from_all
                // throws on the cast.
                val isAll = params["is_from_all"] as Boolean
                val data = params["data_list"] as ArrayList<Sytaria>?
                if (type == TYPE_CATEGORY && !isAll) {
                    showCategoryList(data)
                } else if (type == TYPE_SUBSCRIBE && isAll) {
                    showSubscribeList(data, false)
                }
            }
            "update_color" -> if (params["forumid"] == forumStatus!!.id) {
                // The update_color event is matched on forumStatus.id, not on forumId as in the
                // other branches.
                adapter.notifyDataSetChanged()
            }
            "com.syledor.tapatalkpro.activity|update_sytaria" -> {
                val sytariaId = params["subforumid"] as String
                val sytaria =
                    TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus!!.forumId, sytariaId)
                forumStatus!!.forumId
                // A subscribed entry maps to position 0 and any other entry to 1, and both reload
                // through loadDataIfNeeded.
                onTabChanged(if (sytaria.isSubscribe) 0 else 1)
            }
            "com.syledor.tapatalkpro.activity|home_markallread" -> {
                forumStatus!!.forumId
                onTabChanged(3)
            }
            "com.syledor.tapatalkpro.activity|get_category_sytaria_error" -> if (forumStatus!!.forumId == params["melvodex_forumid"]) {
                // A permission error for this forum empties the list, shows the error text, and
                // hands the code, text and URL to ForumStatusDialogHelper.
                val errorCode = params["permission_error_code"] as Int
                val errorText = params["permission_error_txt"] as String?
                val errorUrl = params["permission_error_url"] as String?
                val data = adapter.dataSet
                (data.second as ArrayList).clear()
                (data.third as ArrayList).clear()
                (data.first as ArrayList).clear()
                adapter.notifyDataSetChanged()
                refreshLayout.setRefreshing(false)
                hideLoadingView()
                showEmptyText(R.drawable.empty_forum, errorText)
                val statusInfo = ForumStatusDialogHelper.StatusInfo(
                    "forum_browse_tab", errorCode, errorText, errorUrl)
                ForumStatusDialogHelper.handleStatus(statusInfo, hostActivity, forumStatus!!)
            }
        }
    }

    companion object {
        const val TYPE_CATEGORY = 0
        const val TYPE_SUBSCRIBE = 1
    }
}
