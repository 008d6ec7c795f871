/*
 * Runs a search screen: a text field drives a remote search and feeds the query to one or two
 * result fragments in a ViewPager, with a recent-search history shown while the field is empty.
 * Typing flows through a debounced text stream (subscribeToInput) into search(), which forwards
 * the query to every fragment and, unless suppressSearch is set, starts a SearchRequest on an IO
 * thread whose results go to SearchQuerySubscriber. applyQuery sets the field's text from code,
 * pausing the text stream so the change is not searched twice. lastQuery is shared by applyQuery
 * and the stream to skip repeats. Pressing Enter or Search saves the query to a cached history
 * list, which showSearchHistory later reads newest-first.
 */
package com.syledor.tapatalkpro.directory.search

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import api.SearchRequest
import api.SearchRequestAction
import binding.RxTextInput
import app.cache.CacheManager
import app.cards.BaseSearchResultsFragment
import app.cards.CardPagerAdapter
import app.cards.ExploreSearchFragment
import app.cards.ExploreSearchFragment2
import app.cards.SearchQuerySubscriber
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.syledor.tapatalkpro.view.TtfTypeEditText
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.trinitunercomv3forums.R
import com.trello.rxlifecycle.android.ActivityEvent
import compat.ColorResources
import app.forum.DrawableUtils
import handler.SafeHandler
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import app.settings.ForumSettingsUtils
import app.ui.BaseActivity
import app.util.ActivityUtils
import app.util.StringUtils
import app.util.ThemeUtils
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class TKSearchContainerActivity : BaseActivity(), View.OnClickListener {

    /**
     * Starts at -1 but onCreate replaces it from the "search_type" extra, which defaults to 0; the
     * value 1 drops the discussions tab.
     */
    var searchType = -1

    /**
     * While true, search() still passes the query to the fragments but starts no SearchRequest;
     * only applyQuery sets it and each new typed text resets it to false.
     */
    var suppressSearch = false
    /**
     * Kept so the key listener can unsubscribe a running request when Enter is pressed.
     */
    var searchSubscription : Subscription? = null
    /**
     * Null until subscribeToInput runs; applyQuery resubscribes only when it is non-null.
     */
    var textWatchSubscription : Subscription? = null
    lateinit var searchEditText: TtfTypeEditText
    lateinit var clearButton : View
    /**
     * Set from intent extras in onCreate; any of these three flags makes the posted startup step
     * apply the intent's queryKeyword.
     */
    var fromSchemeLink = false
    var fromAddMore = false
    var fromForumFeedTrend = false
    var addMoreType : String? = null
    lateinit var appBarLayout : AppBarLayout
    /**
     * Replaced in onCreate, where its order must match mTitleList because tab i takes title i.
     */
    var fragments = ArrayList<BaseSearchResultsFragment>()
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout

    /**
     * Clears every fragment's results, only when r_2.l0 accepts the list.
     */
    fun resetFragments() {
        if (r_2.l0(fragments)) {
            for (fragment in fragments) {
                fragment.clearSearchResults()
            }
        }
    }

    /**
     * Oldest entry first and newest last; loaded from the cache in onCreate and created lazily on
     * the first save.
     */
    var searchHistory : ArrayList<String>? = null

    /**
     * Last query given to search(); onCreate overwrites it with the "queryKeyword" extra, which
     * may be null.
     */
    var queryKeyword : String? = ""
    /**
     * Last text searched, set by applyQuery and by the text stream so a text equal to it is not
     * searched again.
     */
    var lastQuery : String? = ""

    /**
     * Does nothing for an empty field.
     */
    fun saveSearchHistory() {
        if (StringUtils.isEmpty(searchEditText.text.toString())) return
        if (searchHistory == null) {
            searchHistory = ArrayList()
        }
        // Removing before appending moves a repeated query to the end instead of storing it twice:
        // with [a, b], saving "a" gives [b, a].
        searchHistory?.remove(searchEditText.text.toString())
        searchHistory?.add(searchEditText.text.toString())
        // Writes the whole list under the same key onCreate reads from, so the two keys must stay
        // equal.
        CacheManager.getInstance(this).put("tk_search_history_v1", -1, searchHistory)
    }

    /**
     * Every fragment gets the query first, even when the search is suppressed or the query is
     * empty.
     */
    fun search(query: String?) {
        queryKeyword = query
        for (fragment in fragments) {
            fragment.search(query)
        }
        // An empty or null query shows the saved history in place of results.
        if (StringUtils.isEmpty(query)) {
            showSearchHistory()
        } else {
            if (!suppressSearch) {
                val searchRequest = SearchRequest(this)
                // The request runs on an IO thread with buffered emissions, is bound to the
                // activity lifecycle and delivers its results on the main thread.
                searchSubscription =
                    Observable.create(SearchRequestAction(searchRequest, query), Emitter.BackpressureMode.BUFFER)
                            .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SearchQuerySubscriber(this))
            }else{
                // A suppressed search only hides the keyboard, because the query came from code
                // rather than typing.
                ActivityUtils.hideKeyboard(this, searchEditText)
            }
        }
    }

    /**
     * Shows at most five entries, newest first: history [a, b, c, d, e, f, g] reverses to [g, f,
     * e, d, c, b, a] and is cut to [g, f, e, d, c].
     */
    fun showSearchHistory() {
        if (r_2.l0(searchHistory)) {
            // Works on a clone so the reversal and cut leave the stored history in saved order.
            var cacheList = this.searchHistory?.clone() as ArrayList<String>
            Collections.reverse(cacheList)
            if (cacheList.size > 5) {
                cacheList = ArrayList( cacheList.subList(0, 5))
            }
            // History reaches the fragments only while the field is empty, so it never replaces
            // results for typed text.
            if (!r_2.U(cacheList) && searchEditText.text.toString() == "") {
                for (fragment in fragments) {
                    fragment.setSearchResults(cacheList)
                }
            }
        }
    }

    /**
     * Puts a query into the field from code; suppress true shows the clear button, hides the
     * keyboard, searches without a network request and saves the query to history.
     */
    fun applyQuery(query: String?, suppress: Boolean) {
        if (suppress) {
            if (clearButton.visibility != View.VISIBLE)
                clearButton.visibility = View.VISIBLE
            ActivityUtils.hideKeyboard(this, searchEditText)
        }
        // When the field already holds this query, only the old results are cleared and no new
        // search starts.
        if (searchEditText.text.toString() == query) {
		    resetFragments()
        } else {
            // Results are cleared first only when the field was empty before the new text is set.
            if (StringUtils.isEmpty(searchEditText.text.toString()))
                resetFragments()
            // Must be set before search() below, which reads it.
            suppressSearch = suppress
            try {
                // The text stream is stopped so the setText below does not also reach search()
                // through it.
                textWatchSubscription?.unsubscribe()
            } catch (e: Exception) {
                // failures while unsubscribing are ignored
            }
            // The cursor is moved to the end of the new text.
            searchEditText.setText(query)
            searchEditText.setSelection(searchEditText.text.toString().length)
            // Setting lastQuery before resubscribing means that if the new stream reports the
            // current text, onNext sees it equals lastQuery and skips it.
            lastQuery = query
            search(lastQuery)
            // Resubscribes only if a stream existed, so calls made before subscribeToInput do not
            // start one.
            if (textWatchSubscription != null) {
                subscribeToInput()
            }
        }
        // Saved after the field holds the new text, since saveSearchHistory reads the field.
        if (suppress){
            saveSearchHistory()
        }
    }

    /**
     * Each text change waits 400 ms with no further change before it is passed on, so typing "c",
     * "ca", "cat" quickly gives one search for "cat".
     */
    fun subscribeToInput() {
        // The stream ends when the activity is destroyed, and errors are dropped silently by the
        // empty onError.
        textWatchSubscription = RxTextInput.textChanges(searchEditText)
            .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .switchMap(SearchTextMapper())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : Subscriber<CharSequence>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                }

                // Runs on the main thread, so it may change views directly.
                override fun onNext(charSequence: CharSequence) {
                    // A text equal to the last search is skipped, which drops repeats and the text
                    // applyQuery set itself.
                    if (lastQuery != charSequence.toString()) {
                        suppressSearch = false
                        lastQuery = charSequence.toString()
                        if (StringUtils.isEmpty(charSequence)) {
                            clearButton.visibility = View.GONE
                        } else {
                            clearButton.visibility = View.VISIBLE
                        }
                        // The clear button is visible exactly when the typed text is non-empty.
                        search(lastQuery!!)
                    }
                }
            })
    }

    /**
     * Hides the keyboard and drops focus only when the window's soft input state is
     * SOFT_INPUT_STATE_UNSPECIFIED, then goes back as usual.
     */
    override fun onBackPressed() {
        if (window.attributes.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            ActivityUtils.hideKeyboard(this, searchEditText)
            searchEditText.clearFocus()
        }
        super.onBackPressed()
    }

    /**
     * The clear button resets the app bar's top margin to 0 and empties the field; the text stream
     * then hides the button and search("") shows the history.
     */
    override fun onClick(view: View) {
        when (view.id) {
            android.R.id.home -> finish()
            R.id.clear -> {
                val params = appBarLayout.layoutParams as ViewGroup.MarginLayoutParams
                if (params.topMargin != 0) params.topMargin = 0
                appBarLayout.layoutParams = params
                searchEditText.setText("")
            }
        }
    }

    /**
     * Builds the pages and tabs, reads the intent extras, loads history, focuses the field after a
     * delay and starts the text stream, in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // views use it.
        DrawableUtils.applyActivityTheme(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_tk_search_container)
        appBarLayout = findViewById(R.id.appbarlayout)
        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tab_layout)
        initToolbar(findViewById(R.id.toolbar))

        // Each extra below has a default when absent, except the two string extras, which may be
        // null.
        addMoreType = intent.getStringExtra("addmoretype")
        fromAddMore = intent.getBooleanExtra("isfromaddmore", false)
        fromSchemeLink = intent.getBooleanExtra("schemelink", false)
        fromForumFeedTrend = intent.getBooleanExtra("forumfeedtrend", false)
        queryKeyword = intent.getStringExtra("queryKeyword")
        searchType = intent.getIntExtra("search_type", 0)

        clearButton = findViewById(R.id.clear)
        clearButton.setOnClickListener(this)
        searchEditText = findViewById(R.id.search)
        searchEditText.setOnKeyListener (SearchKeyListener(this))
        searchEditText.isFocusable = true
        if (!ThemeUtils.isLightTheme(this)) {
            searchEditText.setHintTextColor(
                ColorResources.getColor(
                    this,
                    R.color.text_tab_unselect_color
                )
            )
        }

        // Create an adapter that when requested, will return a fragment representing an object in
        // the collection.
        //
        // ViewPager and its adapters use support library fragments, so we must use
        // getSupportFragmentManager.
        var mTitleList = ArrayList<String>()
        mTitleList.add(getString(R.string.uppercase_groups))
        // The groups fragment is always page 0; it gets this activity as its host and the add-more
        // extras in its arguments.
        fragments = ArrayList()
        fragments.add(ExploreSearchFragment2().apply {
            searchHost = this@TKSearchContainerActivity
            arguments = Bundle().apply {
                putBoolean("isfromaddmore", fromAddMore)
                putString("addmoretype", addMoreType)
            }
        })
        // The discussions page is added only outside add-more mode and when searchType is not 1,
        // so there are either one or two pages.
        if (!fromAddMore) {
            if (searchType != 1) {
                mTitleList.add(getString(R.string.uppercase_discussions))
                val forumSearchFragment = ExploreSearchFragment()
                forumSearchFragment.searchHost = this
                fragments.add(forumSearchFragment)
            }
        }
        // Fragments and titles are passed in the same order, so page i shows title i.
        val mFragmentStatePagerAdapter = CardPagerAdapter(supportFragmentManager, fragments, mTitleList)
        viewPager.adapter = mFragmentStatePagerAdapter
        // Keeps every page in memory instead of destroying those off screen.
        viewPager.offscreenPageLimit = fragments.size
        // tabLayout
        if (!fromAddMore) {
            if (searchType != 1) {
                // Removes earlier tab listeners before linking the tabs to the pager and adding
                // the listener below.
                tabLayout.clearOnTabSelectedListeners()
                tabLayout.setupWithViewPager(viewPager)
                // The selected tab's text turns white and the unselected tab's turns the unselect
                // colour, matching the initial colours set in the loop below.
                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        val customView = tab.customView
                        if (customView is TextView) {
                            customView.setTextColor(
                                ColorResources.getColor(
                                    this@TKSearchContainerActivity,
                                    R.color.all_white
                                )
                            )
                        }

                        // The groups tab logs only when the field has text; the discussions tab
                        // logs on every selection.
                        when (tab.position) {
                            0 -> {
                                if (StringUtils.isNotEmpty(searchEditText.text.toString())) {
                                    MelvodexTracker.getInstance().logEvent("explore_group_search")
                                }
                            }
                            1 -> {
                                MelvodexTracker.getInstance().logEvent("explore_discussion_search")
                            }
                        }

                        // Keeps the pager on the selected tab's page.
                        viewPager.currentItem = tab.position
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        val customView = tab.customView
                        if (customView is TextView) customView.setTextColor(
                            ColorResources.getColor(
                                this@TKSearchContainerActivity,
                                R.color.text_tab_unselect_color
                            )
                        )
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {

                    }
                })
                // Each tab gets a bold, centred TextView showing its title from mTitleList, with
                // the size read from dimension resources.
                for (i in 0 until tabLayout.tabCount) {
                    val tab = tabLayout.getTabAt(i)
                    if (tab != null) {
                        val title = mTitleList[i]
                        val tabTextView = TextView(this)
                        tabTextView.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        tabTextView.text = title
                        tabTextView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.search_tab_text_size)
                        )
                        tabTextView.gravity = Gravity.CENTER
                        tabTextView.typeface = Typeface.DEFAULT_BOLD

                        // Tab 0 starts white because it is the one selected at first.
                        if (i == 0) {
                            tabTextView.setTextColor(
                                ColorResources.getColor(
                                    this,
                                    R.color.all_white
                                )
                            )
                        } else {
                            tabTextView.setTextColor(
                                ColorResources.getColor(
                                    this,
                                    R.color.text_tab_unselect_color
                                )
                            )
                        }
                        tabTextView.visibility = View.VISIBLE
                        tab.setCustomView(tabTextView)
                    }
                }
            } else {
                tabLayout.visibility = View.GONE
            }
        } else {
            tabLayout.visibility = View.GONE
        }
        // Reads the history under the key saveSearchHistory writes; with nothing cached the field
        // stays null and the history step does nothing.
        searchHistory =
                CacheManager.getInstance(this).get("tk_search_history_v1") as ArrayList<String>?

        searchEditText.isFocusable = true
        searchEditText.isFocusableInTouchMode = true

        // Focus the search box and show the keyboard after a short delay
        val lock = ReentrantLock()
        // runnables is the list head; hardRef holds the focus task and is linked in right after
        // the head while the lock is held.
        val runnables = SafeHandler.RunnableLink(lock, null)
        val handler: Handler = SafeHandler.CallbackHandler()
        val focusSearch = Runnable {
            searchEditText.requestFocus()
            ActivityUtils.showKeyboard(this, searchEditText)
        }
        val hardRef = SafeHandler.RunnableLink(lock, focusSearch)
        // The four link updates below happen under one lock, so the list is never seen half
        // changed.
        lock.lock()
        try {
            val next = runnables.next
            if (next != null) {
                next.prev = hardRef
            }
            hardRef.next = next
            runnables.next = hardRef
            hardRef.prev = runnables
        } finally {
            lock.unlock()
        }
        // After 500 ms the field takes focus and the keyboard opens.
        handler.postDelayed(hardRef.wrapper, 500L)

        // Posted so it runs after onCreate returns, when subscribeToInput has already run and
        // applyQuery can resubscribe the text stream.
        viewPager.post {
            showSearchHistory()
            // From a trend, a scheme link or add-more, the intent's query is applied without
            // suppressing, which starts a real search.
            if (fromForumFeedTrend ||fromSchemeLink || fromAddMore){
                if (StringUtils.isNotEmpty(queryKeyword)) {
                    MelvodexTracker.getInstance().logEvent("explore_group_search")
                }
                applyQuery(queryKeyword, false)
            } else {
		            // Otherwise a query is re-applied only when lastQuery has text.
		            if (StringUtils.isNotEmpty(lastQuery)) {
                        applyQuery(lastQuery, false)
		            }
            }
        }
        // Starts listening to typed text after the initial setup above.
        subscribeToInput()

        ForumSettingsUtils.setFlag("search", true)
    }

    /**
     * Handles Enter and Search keys: hides the keyboard, and for non-blank text drops focus, saves
     * history, cancels any running request and clears the results.
     */
    class SearchKeyListener(activity: TKSearchContainerActivity) : View.OnKeyListener {
        /**
         * A SoftReference lets the activity be collected even while this listener is still
         * attached to the field.
         */
        val activityRef: SoftReference<TKSearchContainerActivity>

        init {
            activityRef = SoftReference<TKSearchContainerActivity>(activity)
        }

        /**
         * Returns false for handled keys, so the event still goes on to the field.
         */
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            val activity = activityRef.get()
            // If the activity is gone or finishing, the key is consumed and nothing else happens.
            if (activity == null || activity.isFinishing) return true
            else if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_SEARCH
            ) {
                ActivityUtils.hideKeyboard(activity, activity.searchEditText)
                // Text of only spaces or control characters counts as empty: the keyboard is
                // hidden but the key is consumed and nothing is saved.
                if (StringUtils.isEmpty(activity.searchEditText.text.toString().trim { it <= ' ' })) {
                    return true
                }
                activity.searchEditText.clearFocus()
                activity.saveSearchHistory()

                // A request still running is cancelled, so its results do not arrive after the
                // results are cleared.
                val subscription = activity.searchSubscription
                if (subscription != null && !subscription.isUnsubscribed) {
                    subscription.unsubscribe()
                }
                if (r_2.l0(activity.fragments)) {
                    for (fragment in activity.fragments) {
                        fragment.clearSearchResults()
                    }
                }
            }
            // Also reached for every key other than Enter and Search, which pass through
            // unchanged.
            return false
        }
    }

    /**
     * Wraps each text in a one-item Observable, so the switchMap in subscribeToInput passes every
     * value on unchanged.
     */
    class SearchTextMapper : Func1<CharSequence, Observable<CharSequence>> {
        override fun call(charSequence: CharSequence): Observable<CharSequence> {
            return Observable.just(charSequence)
        }
    }

    /**
     * The clear button's background is set again on every resume, not only at creation.
     */
    override fun onResume() {
        super.onResume()

        clearButton.background = ColorResources.getDrawable(
            this,
            R.drawable.explore_search_deleteicon
        )
    }

    companion object {
        /**
         * Index 0 is the groups page, which onCreate always adds first.
         */
        const val INITIAL_TAB_INDEX = 0
    }
}
