/*
 * Builds the side menu for one forum. onCreateView inflates the layout and stores the views.
 * onActivityCreated, which needs those views, reads the ForumStatus argument, turns the forum's
 * cytaria tab config into an ordered TabItem list for the menu adapter, and fills the header with
 * avatar, names and theme colours. Login state decides which fixed entries appear and whether an
 * account status tip shows. Row taps go to DrawerItemClickListener, which reads menuAdapter and
 * forumStatus from this fragment, and onEvent later redraws the avatar when it changes.
 */
package app.sidemenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseFragment
import app.forum.DrawableUtils
import app.util.AppEvent2
import app.util.ErrorLogger
import app.util.StringUtils
import app.util.ThemeColors
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem
import com.syledor.tapatalkpro.view.MelvodexTipView
import com.melvodex.base.config.CytariaTab
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.trinitunercomv3forums.R
import java.util.TreeSet
import kotlin.jvm.internal.r_2

/**
 * Side menu. It shows the user header and an account status tip, and builds a menu from the
 * forum's cytaria config.
 */
class LeftMenuFragment : BaseFragment() {
    /**
     * Cast from the host in onActivityCreated; the cast throws if the host is not a
     * SlidingMenuActivity.
     */
    lateinit var menuActivity: SlidingMenuActivity
    lateinit var rootView: View
    lateinit var menuList: ListView
    lateinit var avatarView: TKAvatarImageView
    lateinit var usernameView: TextView
    lateinit var forumNameView: TextView
    lateinit var userLayout: RelativeLayout
    lateinit var accountStatusTip: MelvodexTipView

    /**
     * Read from the tag_javabean_forumstatus argument; onEvent may update its avatarUrl
     * afterwards.
     */
    lateinit var forumStatus: ForumStatus
    /**
     * Holds the menu rows; DrawerItemClickListener looks rows up in its items by click position.
     */
    lateinit var menuAdapter: ChangePasswordSubscriber

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        menuActivity = getActivity() as SlidingMenuActivity
        // arguments!! throws when the fragment was created without arguments, so callers must
        // supply the serialized ForumStatus.
        forumStatus = arguments!!.getSerializable("tag_javabean_forumstatus") as ForumStatus

        val cytaria = forumStatus.cytariaConfig
        // Stays null when the forum has no cytaria config, and the adapter is then given null.
        var items: ArrayList<TabItem>? = null

        if (cytaria != null) {
            // CASE_INSENSITIVE_ORDER makes contains ignore case, so a tab named web or Sub-Forum
            // still counts as a custom entry, matching the ignoreCase checks for LOGIN, ACCOUNT
            // and SETTINGS.
            val menuLists: TreeSet<String> =
                TreeSet<String>(java.lang.String.CASE_INSENSITIVE_ORDER)
            menuLists.add("PEOPLE")
            menuLists.add("WEB")
            menuLists.add("SUB-FORUM")
            val tabListMelvodex = ArrayList<TabItem>()
            var loginTab: CytariaTab? = null
            var account: CytariaTab? = null
            var settings: CytariaTab? = null
            val tabList: ArrayList<CytariaTab> = cytaria.tabList
            if (!r_2.U(tabList)) {
                // Custom tabs keep their config order. For LOGIN, ACCOUNT and SETTINGS the last
                // matching tab wins, and any other name is left out of the menu.
                for (tab in tabList) {
                    if (menuLists.contains(tab.name)) {
                        tabListMelvodex.add(
                            TabItem.getTabItem(
                                menuActivity,
                                tab.menuId,
                                tab
                            )
                        )
                    } else if ("LOGIN".equals(tab.name, ignoreCase = true)) {
                        loginTab = tab
                    } else if ("ACCOUNT".equals(tab.name, ignoreCase = true)) {
                        account = tab
                    } else if ("SETTINGS".equals(tab.name, ignoreCase = true)) {
                        settings = tab
                    }
                }
            }
            // Example: when logged out, the order is 2002, 1027 with loginTab, 1026 with account,
            // the custom tabs, then 1029 with settings. When logged in, it is 2002, the custom
            // tabs, 1028, 1031, 1029, 1032. DrawerItemClickListener dispatches on these ids.
            val isLogin = forumStatus.isLogin
            items = ArrayList()
            // Top
            items.add(
                TabItem.getTabItem(
                    menuActivity,
                    2002
                )
            )
            if (!isLogin) {
                // loginTab and account stay null when the config has no such tab, and they are
                // passed on as null.
                items.add(
                    TabItem.getTabItem(
                        menuActivity,
                        1027,
                        loginTab
                    )
                )
                items.add(
                    TabItem.getTabItem(
                        menuActivity,
                        1026,
                        account
                    )
                )
            }
            // Customize
            items.addAll(tabListMelvodex)
            // Center bottom
            if (isLogin) {
                items.add(TabItem.getTabItem(menuActivity, 1028))
                items.add(TabItem.getTabItem(menuActivity, 1031))
            }
            items.add(
                TabItem.getTabItem(
                    menuActivity,
                    1029,
                    settings
                )
            )
            // Bottom
            if (isLogin) {
                items.add(
                    TabItem.getTabItem(
                        menuActivity,
                        1032
                    )
                )
            }
        }
        menuAdapter = ChangePasswordSubscriber(menuActivity, items)
        // The background pairs mix kinds. The root takes colour resource ids through
        // setBackgroundResource, while the user header takes colour ints through
        // setBackgroundColor, so each pickForTheme call must return the kind its setter expects.
        rootView.setBackgroundResource(
            DrawableUtils.pickForTheme(
                menuActivity,
                R.color.all_white,
                R.color.background_black_2c2e30
            )
        )
        userLayout.setBackgroundColor(
            DrawableUtils.pickForTheme(
                menuActivity,
                ThemeColors.getBaseColor(menuActivity),
                menuActivity.resources.getColor(R.color.background_black_4f5255)
            )
        )
        // The same call, with the same arguments, runs again in onEvent once avatarUrl changes.
        r_2.e0(
            forumStatus.id,
            forumStatus.userId,
            forumStatus.avatarUrl,
            avatarView,
            DrawableUtils.pickForTheme(
                menuActivity,
                R.drawable.default_profile_avatar,
                R.drawable.default_profile_avatar_dark
            )
        )
        val displayName: String? = forumStatus.melvodexForum.displayNameOrUsername

        // Guests, and logged-in users with an empty display name, see the guest label instead.
        usernameView.text =
            if (!forumStatus.isLogin || StringUtils.isEmpty(displayName)) getString(R.string.fav_guest_label) else displayName
        usernameView.setTextColor(ThemeColors.getMenuTextColor(menuActivity))
        forumNameView.setTextColor(ThemeColors.getMenuTextColor(menuActivity))
        forumNameView.setText(forumStatus.melvodexForum.name)
        menuList.setAdapter(menuAdapter)
        // Account status tip
        if (!forumStatus.isLogin) {
            accountStatusTip.setVisibility(View.GONE)
        } else if ("banned".equals(forumStatus.userType, ignoreCase = true)) {
            accountStatusTip.setMessageText(getString(R.string.forum_account_status_banned))
            accountStatusTip.actionView.setVisibility(View.GONE)
            accountStatusTip.setVisibility(View.VISIBLE)
            accountStatusTip.setIcon(
                DrawableUtils.pickForTheme(
                    menuActivity,
                    R.drawable.tip_icon,
                    R.drawable.tip_icon_dark
                )
            )
        } else if ("unapproved".equals(forumStatus.userType, ignoreCase = true)) {
            accountStatusTip.setMessageText(getString(R.string.pending_moderator))
            accountStatusTip.actionView.setVisibility(View.GONE)
            accountStatusTip.setVisibility(View.VISIBLE)
            accountStatusTip.setIcon(
                DrawableUtils.pickForTheme(
                    menuActivity,
                    R.drawable.tip_icon,
                    R.drawable.tip_icon_dark
                )
            )
        } else if ("inactive".equals(forumStatus.userType, ignoreCase = true)) {
            accountStatusTip.setMessageText(getString(R.string.waiting_email))
            accountStatusTip.actionView.setVisibility(View.GONE)
            accountStatusTip.setVisibility(View.VISIBLE)
            accountStatusTip.setIcon(
                DrawableUtils.pickForTheme(
                    menuActivity,
                    R.drawable.tip_icon,
                    R.drawable.tip_icon_dark
                )
            )
        } else if ("validating".equals(forumStatus.userType, ignoreCase = true)) {
            accountStatusTip.setMessageText(getString(R.string.forum_account_status_validating))
            accountStatusTip.actionView.setVisibility(View.GONE)
            accountStatusTip.setVisibility(View.VISIBLE)
            accountStatusTip.setIcon(
                DrawableUtils.pickForTheme(
                    menuActivity,
                    R.drawable.tip_icon,
                    R.drawable.tip_icon_dark
                )
            )
        }


        // The listeners go on last, after the adapter and forumStatus that they read are in place.
        menuList.setOnItemClickListener(DrawerItemClickListener(this))
        rootView.setOnClickListener(ProfileClickListener())
        avatarView.setOnClickListener(AvatarClickListener(this))
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This only inflates and stores the views that onActivityCreated fills in.
        rootView = inflater.inflate(R.layout.ics_leftmenu, container, false)
        menuList = rootView.findViewById<ListView>(R.id.menu_list)
        avatarView = rootView.findViewById<TKAvatarImageView>(R.id.usericon)
        usernameView = rootView.findViewById<TextView>(R.id.username)
        forumNameView = rootView.findViewById<TextView>(R.id.forum_name)
        userLayout = rootView.findViewById<RelativeLayout>(R.id.sliding_menu_user)
        accountStatusTip = rootView.findViewById<MelvodexTipView>(R.id.drawer_account_status)
        return rootView
    }

    override fun onEvent(event: AppEvent2) {
        super.onEvent(event)
        try {
            // The params come as a map, with the forum id as a String under melvodex_forumid. An
            // event for another forum returns early, since this menu shows a single forum.
            if ("update_forum_avatar" == event.getEventName()) {
                val m: MutableMap<String?, Any?> = event.getParams() as MutableMap<String?, Any?>
                val forumId: String? = m.get("melvodex_forumid") as String?
                val avatar: String? = m.get("forum_profile_avatar") as String?
                if (forumId != forumStatus.id.toString()) return
                // The new URL is kept on forumStatus so that later reads of avatarUrl see it, and
                // then the avatar is redrawn.
                forumStatus.avatarUrl = (avatar)
                r_2.e0(
                    forumStatus.id,
                    forumStatus.userId,
                    forumStatus.avatarUrl,
                    avatarView,
                    DrawableUtils.pickForTheme(
                        menuActivity,
                        R.drawable.default_profile_avatar,
                        R.drawable.default_profile_avatar_dark
                    )
                )
            }
        } catch (e: Exception) {
            // Any Exception, such as a failed cast of the params or forumStatus not yet set by
            // onActivityCreated, is logged and swallowed so the event does not crash the fragment.
            ErrorLogger.log(e)
        }
    }
}
