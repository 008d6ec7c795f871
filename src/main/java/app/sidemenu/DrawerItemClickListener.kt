/*
 * Handles taps on side-menu rows. It first toggles the drawer, closing it when it is open, then
 * looks up the tapped TabItem and dispatches on its menuId. Fixed ids open register, login,
 * members or settings, swap the content frame, or run a login request; other rows act on their
 * name, WEB or SUB-FORUM, compared ignoring case.
 */
package app.sidemenu

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.core.view.GravityCompat
import app.forum.AppUtils
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem
import com.syledor.tapatalkpro.settings.SettingsActivity
import com.melvodex.base.network.action.LoginAction
import com.melvodex.base.network.action.LoginOnSubscribe
import com.melvodex.trinitunercomv3forums.R
import forum.home.ForumHomeFragment
import forum.notifications.NotificationsFragment
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DrawerItemClickListener(val fragment: LeftMenuFragment) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val activity = fragment.menuActivity
        if (activity.drawerLayout != null) {
            if (activity.drawerLayout.isDrawerOpen(GravityCompat.START))
                activity.drawerLayout.closeDrawers()
            else
                activity.drawerLayout.openDrawer(GravityCompat.START)
        }
        // position indexes menuAdapter.items, and that adapter is built in LeftMenuFragment from
        // its ordered menu list.
        val item: TabItem = fragment.menuAdapter.items.get(position)
        when (item.menuId) {
            // This acts only for a logged-in forum. It shows loadingView and runs LoginAction on
            // an IO thread through LoginOnSubscribe with buffered emissions, and
            // ForumLoginSubscriber receives the results on the main thread under the activity's
            // lifecycle binding.
            1032 -> if (fragment.forumStatus != null && fragment.forumStatus.isLogin()) {
                if (activity.drawerLayout != null) {
                    if (activity.drawerLayout.isDrawerOpen(GravityCompat.START))
                        activity.drawerLayout.closeDrawers()
                    else
                        activity.drawerLayout.openDrawer(GravityCompat.START)
                }
                activity.loadingView.visibility = View.VISIBLE
                val loginAction = LoginAction(activity, fragment.forumStatus)
                Observable.create(
                    LoginOnSubscribe(
                        loginAction,
                        false
                    ), Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(ForumLoginSubscriber(fragment))
            }
            // The top entry shows the forum's home page.
            2002 -> activity.supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, ForumHomeFragment()).commit()
            // The forum's notifications page, in place of the forum's home.
            1031 -> NotificationsFragment().also {
                // commitNow attaches the fragment synchronously, so it is already in place when
                // its user-visible hint is set; the home entry above uses commit, which runs
                // later.
                activity.supportFragmentManager.beginTransaction().replace(R.id.content_frame, it).commitNow()
                it.userVisibleHint = true
            }
            1026 -> activity.openRegister()
            1027 -> activity.openLogin(true)
            1028 -> {
                val forumId = fragment.forumStatus.getId()
                // Members and settings both pass the forum id under the melvodex_forum_id extra.
                val intent = Intent(activity, MembersContainerActivity::class.java)
                intent.putExtra("melvodex_forum_id", forumId)
                activity.startActivity(intent)
            }
            1029 -> {
                val intentset = Intent(activity, SettingsActivity::class.java)
                intentset.putExtra("channel", "settings")
                intentset.putExtra("melvodex_forum_id", fragment.forumStatus.getId())
                activity.startActivity(intentset)
            }
            else -> {
                if (item.name.equals("WEB", ignoreCase = true)) {
                    r_2.n0(activity, item.value)
                } else if (item.name.equals("SUB-FORUM", ignoreCase = true)) {
                    // item.value serves as the sub-forum id for getForumById, and the resulting
                    // object travels to SytaRiaActivity as the sytaria extra. Names other than WEB
                    // and SUB-FORUM do nothing.
                    val sytaria = fragment.forumStatus.getForumById(activity, item.value)
                    val intent = Intent(activity, SytaRiaActivity::class.java)
                    intent.putExtra("melvodex_forum_id", fragment.forumStatus.getId())
                    intent.putExtra("sytaria", sytaria)
                    fragment.activity!!.startActivity(intent)
                    AppUtils.animateActivityIn(activity)
                }
            }
        }
    }
}
