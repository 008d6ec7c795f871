/*
 * Shows a tab of notifications in a RecyclerView with pull-to-refresh, page-by-page loading keyed
 * on feed ids, and a per-user cache. onActivityCreated binds to the hosting AccountEntryActivity
 * and builds the loader, cache task and action helpers. setupRecyclerView then wires the adapter
 * into the list and the menu. A refresh resets lastFeedId to "" and loads the first page.
 * onNotificationsLoaded adds the rows, stores the badge count and, through refreshAdapter, writes
 * or clears the cache for first-page results.
 */
package app.notification

import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.m_2
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syledor.tapatalkpro.MelvodexApp
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.bean.Notification
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager
import com.syledor.tapatalkpro.view.ItemDividerDecoration
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.network.action.PostAction
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.trinitunercomv3forums.R
import app.api.NotificationLoadTask
import app.api.NotificationPresenter
import app.base.BaseFragment
import app.forum.CacheLoader
import app.forum.order.AppUtils
import app.forum.order.AppUtils as EventUtils
import app.account2.FollowManager
import app.session.UserSession
import app.cache.CacheManager
import app.util.AppEvent2
import app.util.TaskExecutor
import app.util.AsyncTask
import app.util.ThemeUtils2
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The class is open for subclasses; onItemClick checks for the YouNotificationFragment subclass to
 * label its analytics event.
 */
open class NotificationTabFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    AccountEntryActivity.Listener,
    NotificationListener, CacheLoader.CacheListener {

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }

    var swipeRefreshLayout: MultiSwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var accountActivity: AccountEntryActivity? = null

    lateinit var notificationLoader : NotificationPresenter
    var notification: Notification? = null
    var adapter : NotificationAdapter? = null
    lateinit var notificationMenu : NotificationMenu
    var layoutManager: CustomizeLinearLayoutManager? = null
    var cacheKey: String? = null
    var tabType: String = ""
    /**
     * Set by disableRefresh so that the next enableRefresh sends one synthetic down event to the
     * refresh layout.
     */
    var pendingTouchCancel = false
    /**
     * True only after a first-page load (feed id "") that returned a Notification; it gates cache
     * writes and removals in refreshAdapter.
     */
    var shouldCache: kotlin.Boolean = false
    /**
     * When true, refreshAdapter skips one cache write; refreshAdapter resets it to false on every
     * call.
     */
    var loading: kotlin.Boolean = false
    var cacheTask: CacheLoader? = null
    lateinit var notificationActions: NotificationActions
    val forumManager: FollowManager = FollowManager.Holder.INSTANCE
    /**
     * "" means the next result starts the list over. Otherwise it holds the feed id of the last
     * loaded row, which loadNotifications sends as the feed_id cursor.
     */
    var lastFeedId: String? = ""
    /**
     * forceRefresh clears this so that pulls made during a load are ignored; onNotificationsLoaded
     * sets it again.
     */
    var refreshEnabled: Boolean = true
    var isRefreshing: Boolean = false
    /**
     * Set when a load fails or returns no rows; forceRefresh clears it.
     */
    var emptyResult: Boolean = false

    final override fun disableRefresh() {
        swipeRefreshLayout!!.isEnabled = false
        pendingTouchCancel = true
    }

    final override fun enableRefresh() {
        swipeRefreshLayout!!.isEnabled = true
        if (pendingTouchCancel) {
            pendingTouchCancel = false
            val now = SystemClock.uptimeMillis()
            // The down event at (0,0) makes the layout start gesture tracking again after it was
            // disabled during a touch.
            val downEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
            swipeRefreshLayout!!.onTouchEvent(downEvent)
            // The obtained event goes back to the pool and must not be used after this.
            downEvent.recycle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.notificationtab_layout, container, false)
        swipeRefreshLayout = rootView.findViewById<MultiSwipeRefreshLayout>(R.id.swipe_refresh_layout)
        recyclerView = rootView.findViewById<RecyclerView>(R.id.notification_recyclerview)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (accountActivity == null) {
            // The cast throws if the fragment is hosted by any other activity.
            accountActivity = this.getActivity() as AccountEntryActivity
        }

        // Registers this fragment so the activity can call its disableRefresh and enableRefresh.
        accountActivity!!.listener = this

           cacheTask = CacheLoader(accountActivity)
           notificationLoader = NotificationPresenter(accountActivity)

           this.notificationActions = NotificationActions(accountActivity, null)
    }

    /**
     * Only NotificationData rows are touched, so loading or empty-message rows are skipped; the
     * service marks the notifications of each forum that had unread rows read, as a forum's
     * notifications page asks it. refreshAdapter also rewrites the cache when shouldCache is set.
     */
    fun markAllRead() {
        if (adapter != null) {
            // The set drops duplicates and keeps first-seen order, so each forum gets one request;
            // for example, unread rows from forums "5", "5" and "9" give two posts.
            val forumIds = LinkedHashSet<String>()
            for (item: Any in adapter!!.getItems()) {
                if (item is NotificationData) {
                    if (item.isUnread && !item.forumId.isNullOrEmpty()) forumIds.add(item.forumId)
                    // Every notification row is cleared, including rows that were already read.
                    item.setUnread(false)
                }
            }
            for (fid in forumIds) {
                val helper = m_2.c(accountActivity)
                helper.g(true, true)
                val params = helper.a()
                params["fid"] = fid
                PostAction.post(accountActivity, "https://api.forumapp.example/api/notification/forums/read", params)
            }
            // Redraws the rows and, when shouldCache is set, stores the cleared unread flags in
            // the cache.
            refreshAdapter()
        }
    }


    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (recyclerView != null) {
            // Only the horizontal padding is set again from the current configuration's dimension;
            // the top and bottom become 0.
            val padding = this.getResources().getDimension(R.dimen.activity_lone_horizontal_margin).toInt()
            recyclerView!!.setPadding(padding, 0, padding, 0)
        }
    }

    /**
     * Both the success and the error paths of loadNotifications end here. feedID is the cursor the
     * request was made with, and a null notification means failure.
     */
    private fun onNotificationsLoaded(notification: Notification?, feedID: String?) {

        adapter!!.removeFullScreenLoading()
        isRefreshing = false
        refreshEnabled = true
        swipeRefreshLayout!!.isRefreshing = false

        adapter!!.removeMelvodexLoading()

        if ( notification != null) {
            // For example, feedID "" is a first page, so caching is on; "123" is a later page and
            // is not cached.
            shouldCache = "" == feedID
            this.notification = notification
            val totalBadgeNumber: Int = this.notification!!.getTotalBadgeNumber()
            PreferenceManager.getDefaultSharedPreferences(accountActivity)
                .edit().putInt("notification_badgenumber", totalBadgeNumber).apply()
            EventUtils.postEventByName("com.syledor.tapatalkpro.activity|notificationtab_update_badge")

            // lastFeedId is still "" only when this result starts the list, so old rows are
            // replaced; later pages are appended.
            if ("" == lastFeedId) {
                adapter!!.getItems()!!.clear()
            }
            if (this.notification!!.getNotificationDatas().size > 0) {
                recyclerView!!.visibility = View.VISIBLE
                adapter!!.getItems()!!.addAll(this.notification!!.getNotificationDatas())
                // The last element is cast to NotificationData, so a list that ends with any other
                // type would throw here.
                lastFeedId = (this.notification!!.getNotificationDatas().last() as NotificationData).feedId
            } else {
                // The empty message appears only for an empty first page; an empty later page
                // keeps the rows and only sets emptyResult.
                if ("" == lastFeedId) {
                    showEmptyState()
                }
                emptyResult = true
            }
        } else {
            // A failure turns caching off for this pass; the rows already shown stay.
            shouldCache = false
            if ("" == lastFeedId) {
                showEmptyState()
            }
            emptyResult = true
        }
        // Runs on every path so the adapter is always told about the changes.
        refreshAdapter()
    }

    fun setupRecyclerView() {
        layoutManager = CustomizeLinearLayoutManager()
        recyclerView!!.layoutManager = layoutManager

        recyclerView!!.addItemDecoration(ItemDividerDecoration())
        recyclerView!!.adapter = adapter
        notificationMenu = NotificationMenu(accountActivity!!)
        notificationMenu.adapter = adapter
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setOnRefreshListener(this)
                val progressBarStart: Int = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin_notificationtab)
                val progressBarEnd: Int = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin_notificationtab)
                val actionBarHeight: Int = accountActivity!!.getActionBarHeight()
                // Both the start and end positions of the spinner are shifted by the activity's
                // action bar height.
                swipeRefreshLayout!!.setProgressViewStartEnd(progressBarStart + actionBarHeight, progressBarEnd + actionBarHeight)

            swipeRefreshLayout!!.setColorSchemeResources(*ThemeUtils2.getRefreshColors())
            // The pull gesture starts only when the list can't scroll further up, which means it
            // is at the top.
            swipeRefreshLayout!!.setCanChildScrollUp { recyclerView!!.canScrollVertically(-1) }
        }
    }

    final override fun onRefresh() {
        if (refreshEnabled) {
            forceRefresh()
            // forceRefresh has already cleared refreshEnabled, so further pulls are ignored until
            // the load returns.
            this.swipeRefreshLayout!!.setRefreshing(true)
        }
    }

    /**
     * An empty list shows a full-screen loading row instead of the spinner, and a list with rows
     * shows the spinner over them. When offline, only the spinner is stopped and any loading row
     * stays.
     */
    fun updateRefreshState() {
        if (adapter!!.getItemCount() == 0) {
            adapter!!.addFullScreenLoading()
            swipeRefreshLayout!!.setRefreshing(false)
        } else {
            adapter!!.removeFullScreenLoading()
            this.swipeRefreshLayout!!.setRefreshing(true)
        }
        if (app.util.ThemeUtils.isNetworkAvailable(MelvodexApp.instance)) {
            forceRefresh()
        } else if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setRefreshing(false)
        }
    }

    fun loadCachedNotifications() {
        val userId: Int = UserSession.getInstance().getUserId()
        // The key depends on the tab and the user id, for example the subscription prefix joined
        // with user 42. refreshAdapter uses this same key, so it must be set before caching runs.
        cacheKey =
            if ("notification_subscription" == tabType) AppUtils.concatWithInt("cachekey_subscriptiondatalist_1013", userId) else AppUtils.concatWithInt(
                "cachekey_youdatalist_1013", userId
            )
        // The listener is set before the read task is queued, so the result always has a receiver.
        cacheTask!!.listener = this
        TaskExecutor.getInstance().execute(
            TaskExecutor.getInstance().executor.newTaskFor(
                CacheLoader.CacheReadTask(cacheKey, cacheTask), null
            ) as AsyncTask.Task2<*>
        )
    }



    /**
     * With caching on there are three cases: an empty list removes the cache entry, loading skips
     * the write once, and otherwise the current items are written on a background task. Exceptions
     * are caught so that the notify step still runs.
     */
    fun refreshAdapter() {
        try {
            if (shouldCache) {
                if (adapter!!.getItems()!!.size <= 0) {
                    loading = false
                    CacheManager.getInstance(accountActivity!!).remove(cacheKey)
                } else if (!loading) {
                    val items = adapter!!.getItems()
                    TaskExecutor.getInstance().execute(
                        TaskExecutor.getInstance().executor.newTaskFor(
                            CacheLoader.CacheWriteTask(cacheKey, items, cacheTask!!), null
                        ) as AsyncTask.Task2<*>
                    )
                } else {
                    loading = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loading = false
        if (this.adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    final override fun onPause() {
        super.onPause()
    }

    final override fun onDestroy() {
        super.onDestroy()
    }

    final override fun onItemMenuClick(position: Int) {
        val item = adapter!!.getItems()!![position]
        if (item is NotificationData) {
            val forumIdNote = item.forumId
            // The forum is looked up by the row's forum id, and a match is attached to the row
            // before the menu gets it.
            val melvodexForum = forumManager.findForum(forumIdNote)
            if (melvodexForum != null) {
                item.setMelvodexForum(melvodexForum)
            }
            // The second argument is true only on the "notification_message" tab.
            notificationMenu.buildDialog(item, "notification_message" == tabType).show()
        }
    }

    final override fun onItemClick(position: Int) {
        val item = adapter!!.getItems()!![position]
        if (item is NotificationData) {
            val forumIdNote = item.forumId
            val melvodexForum = forumManager.findForum(forumIdNote)
            if (melvodexForum != null) {
                item.setMelvodexForum(melvodexForum)
            }
            notificationMenu.openNotification(item)
            MelvodexTracker.getInstance().logEventWithValue(
                "Notification View Click", "Tab",
                if (this is YouNotificationFragment) "You" else "Subscriptions"
            )
        }
    }

    final override fun onItemAction(position: Int) {
        val item = adapter!!.getItems()!![position]
        if (item is NotificationData) {
            val forumIdNote = item.forumId
            val melvodexForum = forumManager.findForum(forumIdNote)
            if (melvodexForum != null) {
                item.setMelvodexForum(melvodexForum)
            }
            // The row goes to the action helper only after any matching followed forum has been
            // attached.
            notificationActions.handleAction(item)
        }
    }

    final override fun onItemActionSelected(position: Int, which: Int) {
        val item = adapter!!.getItems()!![position]
        if (item is NotificationData) {
            val forumIdNote = item.forumId
            val melvodexForum = forumManager.findForum(forumIdNote)
            if (melvodexForum != null) {
                item.setMelvodexForum(melvodexForum)
            }
            notificationActions.applyAction(item, which)
            // The row is redrawn after applyAction so that it shows the updated state.
            adapter!!.notifyItemChanged(position)
        }
    }

    override fun onEvent(appEvent2: AppEvent2?) {
        if (appEvent2 == null) return
        val isModify =
            "com.syledor.tapatalkpro.activity|update_notificationdata" == appEvent2.eventName
        val isRemove =
            "com.syledor.tapatalkpro.activity|remove_notificationdata" == appEvent2.eventName
        if (isModify || isRemove) {
            val notificationData = appEvent2.params["notification_data"] as NotificationData?
            notificationData ?: return
            for (item in adapter!!.getItems()!!) {
                if (item is NotificationData) {
                    // Rows match on both feed id and forum id; a matching feed id alone is not
                    // enough.
                    if (item.getFeedId() == notificationData.getFeedId() && item.getForumId() == notificationData.getForumId()) {
                        val index: Int = adapter!!.getItems()!!.indexOf(item)
                        adapter!!.getItems()!!.remove(item)
                        if (isModify) {
                            // The row is removed and the new one inserted at the same index, so a
                            // modified row keeps its place.
                            adapter!!.getItems()!!.add(index, notificationData)
                            adapter!!.notifyItemChanged(index)
                        } else if (isRemove) {
                            adapter!!.notifyItemRemoved(index)
                        }
                        // The loop returns right after changing the list it walks, so it never
                        // goes on iterating the changed list; a handled event does not reach
                        // super.
                        return
                    }
                }
            }
        }
        // Other events, and update or remove events with no matching row, go on to the base class.
        super.onEvent(appEvent2)
    }

    fun forceRefresh() {
        val needRefreshKey =
            if ("notification_you" == tabType) "notificationtab_you_needrefresh" else "notificationtab_sub_needrefresh"
        // Any tabType other than "notification_you" clears the subscription flag; commit writes it
        // synchronously.
        PreferenceManager.getDefaultSharedPreferences(accountActivity).edit()
            .putBoolean(needRefreshKey, false).commit()
        this.refreshEnabled = false
        this.lastFeedId = ""
        this.emptyResult = false
        this.isRefreshing = true
        // Starting from "" makes the result replace the list and allows caching.
        loadNotifications("")
    }

    fun loadNotifications(feedId: String?) {
        var url =
            if ("notification_you" == tabType) "https://apis.melvodex.com/api/notification/me/list" else "https://apis.melvodex.com/api/notification/sub/list"
        url = EngineUrls.buildUrl(accountActivity, url, true, true, true)
        // feed_id is added only for a non-empty cursor, and every page asks for 20 rows.
        if (feedId != null && "" != feedId) {
            url = android.support.v4.media.b_2.e(url, "&feed_id=", feedId)
        }
        url = AppUtils.concatStrings(url, "&per_page=20")
        // The request runs on the IO scheduler and its callbacks run on the main thread; the
        // subscription is bound to the fragment's lifecycle.
        Observable.create<Any>(NotificationLoadTask(notificationLoader, url), Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(object : Subscriber<Any>() {
                // Nothing happens on completion, because onNext has already handled the data.
                override fun onCompleted() {}
                override fun onError(throwable: Throwable) {
                    onNotificationsLoaded(null, feedId)
                }

                override fun onNext(obj: Any) {
                    // A null value here goes down the same failure path as an error.
                    onNotificationsLoaded(obj as Notification?, feedId)
                }
            })
    }

    fun showEmptyState() {
        if (accountActivity == null) {
            return
        }
        // The empty message is shown only when the adapter has no rows at all.
        if (adapter != null && adapter!!.items!!.size > 0) {
            return
        }

        if ("notification_subscription" == tabType) {
            // The message key depends on the tab; every tab other than subscription gets the "you"
            // message.
            adapter!!.showEmptyMessage("home_notification_sub_tab")
        } else {
            adapter!!.showEmptyMessage("home_notification_you_tab")

        }
    }

}
