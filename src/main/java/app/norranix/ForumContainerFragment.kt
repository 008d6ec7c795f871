/*
 * Shows a forum's two list pages in a ViewPager under two tab labels, and keeps the selected page,
 * the highlighted label and currentTab in step. onCreateView binds the views, and
 * onActivityCreated builds the two SytariaListFragment pages once and installs them through
 * TabPagerAdapter. onLazyLoad then restores the last tab from default shared preferences under
 * getLastVisitKey. A tab change leads to the same state whether it comes from a swipe through
 * onPageSelected or from a click through selectTab. Options items and scrollToTop go to whichever
 * page is current.
 */
package app.norranix

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.forum.DrawableUtils
import app.pager.TabPagerAdapter
import app.settings.ForumSettingsUtils
import app.ui.LazyFragment
import app.util.ThemeUtils
import app.util.ThemeUtils2
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import com.syledor.tapatalkpro.view.TipView
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R

/**
 * Hosts two SytariaListFragment pages: page 0 is the category list and page 1 the subscribed
 * list.
 */
class ForumContainerFragment: LazyFragment(), ViewPager.OnPageChangeListener {

    lateinit var viewPager: ViewPager
    lateinit var bottomSheet: View
    lateinit var forumBottomSheet: View

    lateinit var allTab: TextView
    lateinit var followingTab: TextView
    lateinit var forumStatus: ForumStatus

    /**
     * Filled lazily by updateTabColors in the order all, following, so each label's index equals
     * its page index. It is emptied for every new view.
     */
    val tabViews = ArrayList<TextView>()
    /**
     * Held by the fragment rather than the view, so it outlives view recreation and is filled only
     * once.
     */
    val fragments = ArrayList<SytariaListFragment>()
    var currentTab = DEFAULT_TAB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.forum_container_fg, container, false)
        viewPager = view.findViewById(R.id.container)
        bottomSheet = view.findViewById(R.id.bottom_sheet)
        bottomSheet.visibility = View.GONE
        forumBottomSheet = view.findViewById(R.id.forum_bottom_sheet)
        forumBottomSheet.visibility = View.VISIBLE

        allTab = view.findViewById(R.id.forum_all)
        followingTab = view.findViewById(R.id.forum_following)
        // Drops labels from an earlier view so that updateTabColors refills the list with the
        // labels just found, instead of coloring TextViews that are no longer shown.
        tabViews.clear()

        if (ThemeUtils.isLightTheme(activity)) {
            viewPager.setBackgroundResource(R.color.background_gray_l)
        } else {
            viewPager.setBackgroundResource(R.color.all_black)
        }
        return view
    }

    override fun onPageScrollStateChanged(state: Int) { }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

    /**
     * Runs when the pager settles on a new page, either from a swipe or from setCurrentItem in
     * selectTab. Both paths therefore update currentTab and the colors, and log the view.
     */
    override fun onPageSelected(position: Int) {
        currentTab = position
        updateTabColors(position)
        logTabView(position)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DrawableUtils.setViewBackground(hostActivity, forumBottomSheet)

        activityCreated = true
        // The cast throws if the host is not a SlidingMenuActivity. logTabView and getLastVisitKey
        // depend on this field, so it must be set before either runs.
        forumStatus = (hostActivity as SlidingMenuActivity).forumStatus

        viewPager.addOnPageChangeListener(this)
        allTab.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                selectTab(DEFAULT_TAB)
            }
        })
        followingTab.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                selectTab(1)
            }
        })
        // Both pages get the same forum id and differ only in type. Their order must match the tab
        // order, since page index equals tab index.
        // A recreated view keeps the pages made before, which the child fragment manager still
        // holds and the new adapter finds again.
        val id = forumStatus.id
        if (fragments.isEmpty()) {
            var fragment = SytariaListFragment()
            var bundle = Bundle()
            bundle.putInt("melvodex_forum_id", id)
            bundle.putInt("type", SytariaListFragment.TYPE_CATEGORY)
            fragment.arguments = bundle
            fragments.add(fragment)
            fragment = SytariaListFragment()
            bundle = Bundle()
            bundle.putInt("melvodex_forum_id", id)
            bundle.putInt("type", SytariaListFragment.TYPE_SUBSCRIBE)
            fragment.arguments = bundle
            fragments.add(fragment)
        }

        val adapter = TabPagerAdapter(childFragmentManager, fragments)
        viewPager.setAdapter(adapter)

        // Placed after the adapter and forumStatus are set, which onLazyLoad needs for
        // getLastVisitKey and selectTab.
        tryLoadData()

        logTabView(currentTab) // visible tab log
    }

    /**
     * Gives the label whose index equals category the themed header color and every other label
     * gray. For category 1, allTab turns gray and followingTab is highlighted; a value outside 0
     * and 1 leaves both gray.
     */
    fun updateTabColors(category: Int) {
        if (tabViews.isEmpty()) {
            tabViews.add(allTab)
            tabViews.add(followingTab)
        }
        val mCurrentHeaderColor = ThemeUtils2.getThemedColor(hostActivity,
            R.color.text_black_3b, R.color.all_white)
        val mCurrentTextColor = ContextCompat.getColor(hostActivity!!, R.color.text_gray_99)
        for ((index, tabText) in tabViews.withIndex()) {
            tabText.setTextColor(if (index == category) mCurrentHeaderColor else mCurrentTextColor)
        }
    }

    /**
     * Moves the pager, records the tab, recolors the labels and logs a tracker event whose Subtab
     * is Category for tab 0 and Subscribe for any other tab. onLazyLoad also goes through here, so
     * restoring a tab logs an event too.
     */
    fun selectTab(who: Int) {
        viewPager.setCurrentItem(who)
        currentTab = who
        updateTabColors(currentTab)
        var subtab = "Category"
        if (currentTab != 0) {
            subtab = "Subscribe"
        }
        val key = "Forum Home: Tab View"
        val event = HashMap<String, Any>()
        event["Tab"] = "Forum"
        event["Subtab"] = subtab
        MelvodexTracker.getInstance().logEventWithParams(key, event)
    }

    /**
     * Marks the page's list as shown only while the fragment is visible to the user. Page 0 uses
     * forum_forum_list and any other page uses forum_forum_list_subscribed.
     */
    fun logTabView(position: Int) {
        if (userVisible) {
            if (position == 0) {
                ForumSettingsUtils.markShown(forumStatus, "forum_forum_list", true)
            } else {
                ForumSettingsUtils.markShown(forumStatus, "forum_forum_list_subscribed", true)
            }
        }
    }

    override fun onLazyLoad() {
        // Falls back to DEFAULT_TAB when nothing is stored for this forum and account.
        currentTab = PreferenceManager.getDefaultSharedPreferences(hostActivity)
            .getInt(getLastVisitKey(forumStatus.melvodexForum), DEFAULT_TAB)
        selectTab(currentTab)
        if (userVisible) {
            hostActivity?.let {
                val tipView = TipView(it)
                tipView.textRes = R.string.forum_sytaria_tip
                tipView.imageRes = R.drawable.forum_sytaria_top_tab_tip
                tipView.tipKey = "tip_sytaria_tab"
                tipView.show()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The pager can call this before onActivityCreated sets forumStatus, and logTabView would
        // then throw, hence the check.
        if (this::forumStatus.isInitialized) {
            logTabView(currentTab)
        }
    }

    override fun scrollToTop() {
        // viewPager is unset until onCreateView runs. The current item indexes into fragments,
        // which lines up because the adapter holds the same two pages in the same order.
        if (fragments !== null && this::viewPager.isInitialized &&
            fragments[viewPager.currentItem] != null) {
            fragments[viewPager.currentItem].recyclerView?.smoothScrollToPosition(0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The page's own result is ignored and super decides the return value.
        if (fragments != null && fragments.isNotEmpty()) {
            fragments[viewPager.currentItem].onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val DEFAULT_TAB: Int = 0

        @JvmStatic
        fun getLastVisitKey(forum: MelvodexForum): String {
            // Gives one key per forum and account: the forum id and the user or display name are
            // joined, hashed and suffixed. For id 12 and name ann, the hashed text is "12ann", and
            // the key is that string's hashCode followed by |last_visit_forum_tab_new.
            return "${forum.id}${forum.userNameOrDisplayName}".hashCode().toString() +
                    "|" + "last_visit_forum_tab_new"
        }
    }
}
