/*
 * Shows the notifications for the forum held by the hosting ForumActivity in a pull-to-refresh
 * list. onCreateView finds the views, onActivityCreated wires up the adapter, menu helper, action
 * handler and listeners, and onLazyLoad triggers the first load. loadNotifications posts the
 * session's au_id, token and forum id and replaces the list with the reply, while markAllRead
 * posts the same fields and clears the unread flags locally. Item callbacks attach the forum to
 * the tapped entry before delegating, and onEvent keeps rows in step with update, remove and
 * colour events raised elsewhere in the app.
 */
package forum.notifications

import forum.actions.ForumInitiateParser
import actions.NotificationSearchCallback
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.m_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.view.SpaceItemDecoration
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import app.notification.NotificationActions
import app.notification.NotificationAdapter
import app.notification.NotificationListener
import app.notification.NotificationMenu
import app.session.UserSession
import app.settings.ForumSettingsUtils
import app.ui.ForumActivity
import app.ui.LazyFragment
import app.util.AppEvent2
import app.util.ThemeUtils2

/**
 * Forum tab that lists the notifications of the current forum.
 */
open class NotificationsFragment : LazyFragment(), NotificationListener {
    /**
     * These fields are filled in onCreateView or onActivityCreated, so the !! accesses elsewhere
     * throw if they run before those callbacks.
     */
    var activity2: ForumActivity? = null
    var forumStatus: ForumStatus? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var rootView: View? = null
    var recyclerView: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    var adapter: NotificationAdapter? = null
    var adapterBinder: NotificationMenu? = null
    var markReadButton: ImageView? = null
    var unreadLayout: View? = null
    var notificationActions: NotificationActions? = null
    /**
     * The list can mix NotificationData with other entries such as the no_permission_view
     * placeholder string, and only NotificationData rows react. The current forum is attached to
     * the row, when known, before its action runs.
     */
    override fun onItemAction(position: Int, direction: Int) {
        if (adapter!!.getItems()[position] is NotificationData) {
            val data = adapter!!.getItems()[position] as NotificationData
            val forum: MelvodexForum? = forumStatus!!.melvodexForum
            if (forum != null) {
                data.setMelvodexForum(forum)
            }
            notificationActions!!.handleAction(data)
        }
    }

    /**
     * Handled the same way as onItemAction, so a secondary click also runs the notification's
     * action.
     */
    override fun onItemSecondaryClick(position: Int) {
        if (adapter!!.getItems()[position] is NotificationData) {
            val data = adapter!!.getItems()[position] as NotificationData
            val forum: MelvodexForum? = forumStatus!!.melvodexForum
            if (forum != null) {
                data.setMelvodexForum(forum)
            }
            notificationActions!!.handleAction(data)
        }
    }

    override fun onItemLongClick(position: Int) {
        // A long press opens the menu dialog only for rows of view type 3.
        if (adapter!!.getItemViewType(position) != 3) return
        if (adapter!!.getItems()[position] is NotificationData) {
            val data = adapter!!.getItems()[position] as NotificationData
            val forum: MelvodexForum? = forumStatus!!.melvodexForum
            if (forum != null) {
                data.setMelvodexForum(forum)
            }
            adapterBinder!!.buildDialog(data, false).show()
        }
    }

    override fun onItemClick(position: Int) {
        if (adapter!!.getItems()[position] is NotificationData) {
            val data = adapter!!.getItems()[position] as NotificationData
            val forum: MelvodexForum? = forumStatus!!.melvodexForum
            if (forum != null) {
                data.setMelvodexForum(forum)
            }
            // Opening goes through the menu helper rather than notificationActions, and each click
            // is logged as a tracker event.
            adapterBinder!!.openNotification(data)
            MelvodexTracker.getInstance().logEvent("Forum Home: Notification Click")
        }
    }

    override fun onLazyLoad() {
        // The first visible load fetches the notifications and records one tab-view event.
        loadNotifications()
        MelvodexTracker.getInstance()
            .logEventWithValue("Forum Home: Tab View", "Tab", "Notification")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (recyclerView != null) {
            // The horizontal margin is reapplied from the dimension resource so that the side
            // padding matches the new configuration.
            val padding =
                resources.getDimension(R.dimen.activity_lone_horizontal_margin).toInt()
            recyclerView!!.setPadding(padding, 0, padding, 0)
        }
    }

    fun markAllRead() {
        if (!r_2.U(adapter!!.getItems())) {
            val params = m_2.c(activity2).a()
            params["au_id"] = UserSession.getInstance().getAuId()
            params["token"] = UserSession.getInstance().getToken()
            params["fid"] = forumStatus!!.getForumId()
            // Entries whose key is not a String or whose value is null are dropped, because the
            // cast or the !! throws and the catch skips them.
            val paramsString: MutableMap<String, String> = HashMap()
            for ((key, value) in params) {
                try {
                    paramsString[key as String] = value!!.toString()
                } catch (ignored: Exception) {
                }
            }
            // The request is sent with no callback, so the rows below are marked read at once,
            // without waiting for or checking the server reply.
            OkTkAjaxAction(activity2).post(
                "https://api.forumapp.example/api/notification/forums/read",
                paramsString,
                null
            )
            for (obj in adapter!!.getItems()) {
                if (obj is NotificationData) {
                    obj.setUnread(false)
                    obj.setIsNewItem(false)
                }
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    fun loadNotifications() {
        // The spinner stops only in the reply listener or in the logged-out branch.
        swipeRefresh!!.isRefreshing = true
        if (forumStatus!!.isLogin()) {
            val wrapper = ForumInitiateParser(
                activity2,
                NotificationSearchCallback.Listener { notification ->
                    swipeRefresh!!.isRefreshing = false
                    // A reply replaces the whole list, and a null notification leaves the list
                    // empty instead of keeping the old rows.
                    adapter!!.getItems().clear()
                    if (notification != null) adapter!!.getItems().addAll(notification.notificationDatas)
                    adapter!!.notifyDataSetChanged()
                }
            )
            val params = m_2.c(activity2).a()
            params["au_id"] = UserSession.getInstance().getAuId()
            params["token"] = UserSession.getInstance().getToken()
            params["fid"] = forumStatus!!.getForumId()
            val getNotifications = NotificationSearchCallback(wrapper, forumStatus!!.getForumId())
            val paramsString: MutableMap<String, String> = HashMap()
            for ((key, value) in params) {
                try {
                    paramsString[key as String] = value!!.toString()
                } catch (ignored: Exception) {
                }
            }
            OkTkAjaxAction(activity2).post(
                "https://api.forumapp.example/api/notification/search",
                paramsString,
                getNotifications
            )
        } else {
            // A logged-out user sees a single placeholder entry, the string no_permission_view, in
            // place of notification rows.
            adapter!!.getItems().clear()
            swipeRefresh!!.isRefreshing = false
            adapter!!.getItems().add("no_permission_view")
            adapter!!.notifyDataSetChanged()
        }
    }


    companion object {
        const val defaultFlags: Int = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootView = inflater.inflate(
            R.layout.forum_notify_fragment_layout,
            container,
            false
        )
        swipeRefresh =
            rootView!!.findViewById(R.id.swipe_refresh_layout)
        recyclerView = rootView!!.findViewById(R.id.recyclerview)
        markReadButton = rootView!!.findViewById(R.id.mark_read)
        unreadLayout = rootView!!.findViewById(R.id.unread_lay)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the host is not a ForumActivity. forumStatus and every helper below
        // depend on it, and the views from onCreateView must already exist.
        activity2 = getActivity() as ForumActivity?
        forumStatus = activity2!!.getForumStatus()
        notificationActions = NotificationActions(activity2, forumStatus)
        layoutManager = LinearLayoutManager(activity2)
        adapter = NotificationAdapter(
            activity2!!,
            "forum_notification",
            null,
            forumStatus,
            this
        )
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.addItemDecoration(SpaceItemDecoration())
        recyclerView!!.adapter = adapter
        // The mark-read button and the swipe gesture call the same methods that the menu items
        // use.
        markReadButton!!.setOnClickListener { markAllRead() }
        swipeRefresh!!.setColorSchemeResources(*ThemeUtils2.getRefreshColors())
        swipeRefresh!!.setOnRefreshListener { loadNotifications() }
        adapterBinder = NotificationMenu(activity2!!)
        adapterBinder!!.adapter = adapter
        tryLoadData()
    }

    override fun onEvent(event: AppEvent2?) {
        if (event == null) return
        val update: Boolean =
            "com.syledor.tapatalkpro.activity|update_notificationdata".equals(event.getEventName())
        val remove: Boolean =
            "com.syledor.tapatalkpro.activity|remove_notificationdata".equals(event.getEventName())
        if (update || remove) {
            // An update or remove event without notification_data returns early, which also skips
            // the colour check and super.onEvent.
            val notificationData =
                event.params["notification_data"] as NotificationData?
                    ?: return
            for (obj in adapter!!.getItems()) {
                if (obj is NotificationData) {
                    val notify = obj
                    // A row matches on both feed id and forum id. The list is changed inside the
                    // for loop, which works only because the method returns straight afterwards,
                    // before the iterator advances.
                    if (notify.getFeedId().equals(notificationData.getFeedId()) && notify.forumId.equals(notificationData.forumId)) {
                        val pos = adapter!!.getItems().indexOf(obj)
                        adapter!!.getItems().remove(obj)
                        if (update) {
                            // An update puts the new object back at the old index, so a match at
                            // index 2 is removed and re-added at 2 and the neighbouring rows keep
                            // their positions.
                            adapter!!.getItems().add(pos, notificationData)
                            adapter!!.notifyItemChanged(pos)
                        } else if (remove) {
                            adapter!!.notifyItemRemoved(pos)
                        }
                        return
                    }
                }
            }
        }
        if ("update_color".equals(event.getEventName())) {
            // The !! assumes update_color events carry a forumid, and colour changes for other
            // forums are ignored.
            if (event.getParams()!!["forumid"]!! == forumStatus!!.getId()) {
                adapter!!.notifyDataSetChanged()
            }
        }
        super.onEvent(event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> return true
            // Menu id 1001 reloads the list, while 66666 marks everything read and then returns
            // the superclass's result.
            1001 -> {
                loadNotifications()
                return true
            }
            66666 -> {
                markAllRead()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun scrollToTop() {
        if (recyclerView != null) recyclerView!!.smoothScrollToPosition(0)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Each time the tab becomes visible, it records that this forum's notifications tab
            // was shown.
            ForumSettingsUtils.markShown(forumStatus, "forum_notifications", true)
        }
    }
}
