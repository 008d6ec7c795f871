package app.notification

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import app.forum.order.AppUtils
import notification.NotificationAdapter as BadgeCount
import com.melvodex.trinitunercomv3forums.R

/**
 * The account's notification tab: what others did to the user in the user's forums, shown from
 * the cache at once and then loaded; its menu marks all read.
 */
class YouNotificationFragment : NotificationTabFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabType = "notification_you"
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        adapter = NotificationAdapter(accountActivity!!, "", this, this)
        setupRecyclerView()
        loadCachedNotifications()
        updateRefreshState()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0, R.id.notification_mark_all_read, 0, R.string.forumnavigateactivity_menu_markread)
    }

    /** Mark all read also clears the tab's badge. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.notification_mark_all_read) return super.onOptionsItemSelected(item)
        markAllRead()
        BadgeCount.setUnreadCount(requireContext(), 0)
        AppUtils.postEventByName("com.syledor.tapatalkpro.activity|notificationtab_update_badge")
        return true
    }
}
