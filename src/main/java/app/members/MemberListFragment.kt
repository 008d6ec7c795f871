/*
 * Shows one paged list of forum members, chosen by the "type" argument: the member or online-user
 * list (0), recent registrations (2), or inactive users (any other value). onCreateView builds the
 * views, onActivityCreated reads the arguments and creates the repositories and adapter, and
 * loadIfVisible starts the first refresh once the page is both created and visible. Each load
 * builds a producer stream for the list type, removes duplicate users, attaches follow status
 * through FollowStatusLoader and ResultAssembler, and then fills the adapter or shows a status row
 * on the main thread. The fields loading, page and emptyStateShown are shared between the load,
 * the subscriber and stopLoading, and they stop two loads from overlapping. The companion object
 * holds helpers for profiles, approval, cookie caching and follow requests, which the inner
 * callbacks and listeners call.
 */
package app.members

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.OnlineUsersProducer
import app.api.UserListRepository
import app.base.BaseFragment
import app.callback.ActionCallback
import storage.CookieStore
import app.dialogs.AlertDialogs
import app.feed.ForumStatusDialogHelper
import app.forum.DrawableUtils
import app.links.FollowStatusLoader
import app.sytaria.InactiveMemberProducer
import app.sytaria.MemberListProducer
import app.sytaria.MemberRepository
import app.ui.ForumActivity
import app.util.AppEvent2
import app.util.StringUtils
import com.melvodex.base.cache.file.ForumCookiesCache
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.base.util.OpenForumProfileBuilder
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MemberListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Selects the source in loadMembers: 0 is the member list or online users, 2 is recent
     * registrations, and every other value, including 1, goes to the inactive-user branch. Type 1
     * also switches the adapter to displayMode 1.
     */
    var listType = 0
    var hasHeadSpace = false
    /**
     * Set once loadIfVisible has started the first load, so later visibility changes do not
     * reload; refresh() can still reload.
     */
    var loaded = false
    var forumActivity: ForumActivity? = null
    var forumStatus: ForumStatus? = null
    lateinit var userListRepository: UserListRepository
    lateinit var memberRepository: MemberRepository
    lateinit var layoutManager: LinearLayoutManager
    lateinit var recyclerView: RecyclerView
    lateinit var swipeRefresh: SwipeRefreshLayout
    var adapter: MemberListAdapter? = null

    /**
     * True from the start of loadMembers until stopLoading runs; refresh() will not start a second
     * request while it is set.
     */
    var loading = false
    /**
     * One-based page number sent with a page size of 10. Page 1 replaces the adapter's items, and
     * later pages are appended or left as they are.
     */
    var page = 1
    /**
     * Cleared on every refresh; set when page 1 comes back empty or when a later page fails.
     */
    var emptyStateShown = false

    /**
     * Called from both setUserVisibleHint and onActivityCreated because either can run first.
     * forumActivity and forumStatus are only set in onActivityCreated, and the adapter exists
     * whenever forumStatus is non-null, so the adapter!! calls hold once the check passes.
     */
    fun loadIfVisible() {
        if (userVisibleHint && forumActivity != null && !loaded && forumStatus != null) {
            adapter!!.items.clear()
            adapter!!.showLoading()
            refresh()
            loaded = true
        }
    }

    override fun onRefresh() {
        refresh()
    }

    fun refresh() {
        // While a load is running, a pull-to-refresh only hides the spinner and sends no new
        // request.
        if (loading) {
            swipeRefresh.isRefreshing = false
        } else {
            page = 1
            emptyStateShown = false
            loadMembers()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        loadIfVisible()
    }

    /**
     * Each branch produces UserListResult values; the shared chain below then removes duplicates,
     * adds follow state and updates the UI.
     */
    fun loadMembers() {
        loading = true
        val limit = 10
        val dataObservable: Observable<UserListRepository.UserListResult>
        if (listType == 0) {
            // Servers that support the member-list call use it; the others fall back to the
            // online-user list.
            dataObservable = if (forumStatus!!.isSupportGetMemberList()) {
                // Parameters are [page, limit]. The map wraps the returned list, and success is
                // true only when the list is non-null; a default "no results" message is filled in
                // when the result carries none.
                Observable.create(MemberListProducer(memberRepository, arrayListOf<Any>(page, limit)), Emitter.BackpressureMode.BUFFER).map {
                    val result = UserListRepository.UserListResult()
                    result.success = it != null
                    result.users = it
                    if (StringUtils.isEmpty(result.message)) {
                        result.message = getString(R.string.no_results_normal)
                    }
                    result
                }
            } else {
                // call online user
                Observable.create(
                        OnlineUsersProducer(
                                userListRepository,
                                if (userListRepository.forumStatus.isAdvancedOnlineUsers()) arrayListOf<Any>(page, limit) else arrayListOf())
                        , Emitter.BackpressureMode.BUFFER)
            }
        } else if (listType == 2) {
            // new user
            dataObservable = Observable.create(MemberListProducer(memberRepository, arrayListOf<Any>(page, limit, "recent")), Emitter.BackpressureMode.BUFFER).map {
                val result = UserListRepository.UserListResult()
                result.success = it != null
                result.users = it
                if (StringUtils.isEmpty(result.message)) {
                    result.message = getString(R.string.no_results_normal)
                }
                result
            }
        } else {
            dataObservable = if (forumStatus!!.isSupportGetInactiveUsers()) {
                // pending user
                Observable.create(InactiveMemberProducer(memberRepository, arrayListOf<Any>(page, limit)), Emitter.BackpressureMode.BUFFER)
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { memberResult: MemberRepository.MemberResult ->
                            if (memberResult.success) {
                                true
                            } else {
                                // The failed result is dropped, so no onNext runs for it; the
                                // loading state is reset here instead. Confirming the dialog stores
                                // the cookies and calls loadMembers() again.
                                stopLoading()
                                AlertDialogs.createLoginModDialog(forumActivity, forumStatus, ReloadCallback()).show()
                                false
                            }
                        }.map {
                            // The payload is cast to a user list; a null payload gives success =
                            // false and falls through to the empty-state path in onNext.
                            val users = it.data as List<UserBean>?
                            val result = UserListRepository.UserListResult()
                            result.success = users != null
                            result.users = users
                            if (StringUtils.isEmpty(result.message)) {
                                result.message = getString(R.string.no_pending_user)
                            }
                            result
                        }
            } else {
                // Emits nothing, so neither onNext nor onError runs; the loading state is reset here.
                stopLoading()
                if (page == 1) {
                    showEmptyState(null)
                }
                Observable.empty()
            }
        }

        // Keys users by display name (or user name) plus fuid in a LinkedHashMap. With entries
        // Ann-5, Bob-7, Ann-5, the result is Ann-5 and Bob-7: the first position is kept and the
        // later object replaces the earlier one.
        dataObservable.flatMap { result ->
            val users = result.users
            val uniqueUsers = LinkedHashMap<String, UserBean>()
            if (r_2.l0(users)) {
                users!!.forEach { uniqueUsers[it.forumUserDisplayNameOrUserName + "-" + it.fuid] = it }
                // users refers to the same list as result.users, so changing it in place also
                // hands the duplicate-free list to FollowStatusLoader below.
                result.users.clear()
                result.users.addAll(uniqueUsers.values)
            }
            val forumId = forumStatus!!.forumId
            // Follow state is requested for the signed-in user only; a guest sends null.
            val userId = if (forumStatus!!.isLogin) forumStatus!!.userId else null
            // ResultAssembler writes the follow-annotated list back into this same result object.
            FollowStatusLoader(forumActivity!!).load(users, forumId, userId).map(ResultAssembler(result))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(forumActivity!!.bindToLifecycle())
            .subscribe(object : Subscriber<UserListRepository.UserListResult>() {
                override fun onCompleted() {}

                // A failure on page 1 replaces the list with the default status row. On a later
                // page the rows already loaded stay and only emptyStateShown is set.
                override fun onError(t: Throwable) {
                    stopLoading()

                    if (page == 1) {
                        showEmptyState(null)
                    } else {
                        emptyStateShown = true
                    }
                }

                // Runs on the main thread for each result that passes the filter, or for each
                // result from the other branches.
                override fun onNext(userListResult: UserListRepository.UserListResult) {
                    // clear
                    stopLoading()

                    if (page == 1) {
                        adapter!!.items.clear()
                    }

                    // Users are appended after the clear above. An unsuccessful or empty result on
                    // page 1 shows a message, while the same result on a later page leaves the
                    // list untouched.
                    if (userListResult.success && r_2.l0(userListResult.users)) {
                        adapter!!.items.addAll(userListResult.users)
                        adapter!!.notifyDataSetChanged()
                    } else if (page == 1) {
                        emptyStateShown = true
                        if (StringUtils.isEmpty(userListResult.message)) {
                            userListResult.message = getString(R.string.no_results_normal)
                        }
                        showEmptyState(userListResult.message)
                    }
                }
            })
    }

    /** Ends a load: the refresh spinner and the loading and load-more rows go. */
    private fun stopLoading() {
        swipeRefresh.isRefreshing = false
        loading = false
        adapter!!.removeLoading()
        adapter!!.removeLoadMore()
    }

    /**
     * Returns without effect while the adapter does not exist yet.
     */
    fun showEmptyState(errorMessage: String?) {
        var errorMessage = errorMessage
        if (adapter == null) {
            return
        }
        // A null or empty message falls back to the no-permission text.
        if (StringUtils.isEmpty(errorMessage)) {
            errorMessage = forumActivity!!.getString(R.string.no_permission_search)
        }
        val info = ForumStatusDialogHelper.StatusInfo("members")
        adapter!!.statusItem = info
        info.message = errorMessage
        // Replaces every row with the single status row, which carries the message.
        adapter!!.items.clear()
        if (!adapter!!.items.contains(adapter!!.statusItem)) {
            adapter!!.items.add(adapter!!.statusItem)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Runs after onCreateView, so recyclerView and swipeRefresh are already assigned here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        forumActivity = getActivity() as ForumActivity?

        if (arguments != null) {
            // Keys match those written by newInstance; without arguments the type stays 0 and
            // hasHeadSpace stays false.
            listType = requireArguments().getInt("type")
            hasHeadSpace = requireArguments().getBoolean("has_head_space")
        }

        forumStatus = forumActivity!!.forumStatus

        val status = forumStatus
        if (status != null) {
            // Starts each new activity binding at page 1 with no empty state.
            page = 1
            emptyStateShown = false

            userListRepository = UserListRepository(forumActivity!!, status)
            memberRepository = MemberRepository(forumActivity!!, status)
            adapter = MemberListAdapter(forumActivity!!, status)

            recyclerView.adapter = adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = layoutManager
            // The decoration and the scroll listener receive this fragment so they can read its
            // state.
            recyclerView.addItemDecoration(MemberItemDecoration(this))
            recyclerView.addOnScrollListener(MemberScrollListener(this))

            adapter!!.displayMode = if (listType == 1)  1 else 0
            adapter!!.actionListener = MemberActionListener(this)
            // Starts the first load if the page is already visible; otherwise setUserVisibleHint
            // starts it later.
            loadIfVisible()
        } else {
            showEmptyState(null)
        }
    }

    /**
     * Inflates the shared recycler and refresh layout and wires the swipe gesture to onRefresh.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.common_recycler_refresh_layout, container, false)
        recyclerView = v.findViewById(R.id.recyclerview)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)
        swipeRefresh.setOnRefreshListener(this)
        swipeRefresh.setColorSchemeColors(*DrawableUtils.getRefreshColors())
        return v
    }

    /**
     * A follow-update event refreshes only list type 0, and only when the activity is not ignoring
     * follow updates; a member-list update refreshes any list type.
     */
    override fun onEvent(appEvent: AppEvent2?) {
        if (appEvent == null) {
            return
        }

        if ("com.syledor.tapatalkpro.activity|update_follow_user" == appEvent.eventName) {
            if (adapter != null && listType == 0 && !forumActivity!!.ignoreFollowUpdate) {
                refresh()
            }
        }
        if ("com.syledor.tapatalkpro.activity|update_member_list" == appEvent.eventName) {
            refresh()
        }
    }

    /**
     * Used by the login dialog shown when an inactive-user request fails: it stores the cookies
     * and retries the same page.
     */
    inner class ReloadCallback : ActionCallback {
        override fun onConfirm() {
            cacheCookies(this@MemberListFragment)
            loadMembers()
        }
    }

    /**
     * Stores the cookies before sending the follow or unfollow request for user.
     */
    inner class FollowCallback(val user: UserBean, val follow: Boolean) : ActionCallback {

        override fun onConfirm() {
            cacheCookies(this@MemberListFragment)
            followUser(this@MemberListFragment, user, follow)
        }
    }

    companion object {

        /**
         * Stores the type and head-space flag under the keys that onActivityCreated reads back.
         */
        fun newInstance(type: Int, hasHeadSpace: Boolean): MemberListFragment {
            val fragment = MemberListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putBoolean("has_head_space", hasHeadSpace)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Opens the profile through an ACTION_VIEW intent on the app's own profile URI scheme. It
         * uses startActivityForResult only when the parameters carry a nonzero requestCode.
         */
        fun openProfile(fragment: MemberListFragment, user: UserBean) {
            val activity = fragment.forumActivity
            val forumId = fragment.forumStatus!!.id

            val params = OpenForumProfileBuilder.ProfileParams()
            params.forumId = forumId
            params.userId = user.fuid.toString()
            params.userName = user.forumUsername
            params.fromNotification = false
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(activity!!.applicationContext.packageName + "://profile/view_forum_profile")
            intent.putExtra("melvodex_forum_id", forumId)
            intent.putExtra("forum_profile", params)
            if (params.requestCode != 0) {
                activity.startActivityForResult(intent, params.requestCode)
            } else {
                activity.startActivity(intent)
            }
        }

        fun showApproveDialog(fragment: MemberListFragment, user: UserBean) {
            // The negative button opens the profile and the positive button approves the account,
            // both through listeners that receive the fragment and user.
            val builder = androidx.appcompat.app.AlertDialog.Builder(requireNotNull(fragment.forumActivity))
            builder.setTitle(R.string.approve_account)
            val msg = fragment.forumActivity!!.getString(R.string.approve_msg, user.forumUsername)
            builder.setMessage(msg)
            builder.setNegativeButton(R.string.view_profile, ViewProfileClickListener(fragment, user))
            builder.setPositiveButton(R.string.ForumMenuAdapter_topic_menu_approve, ApproveClickListener(fragment, user))
            builder.show()
        }

        /**
         * The cookie key comes from the forum URL and the user's name. The entry is stamped with
         * the current time and kept for 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
         */
        fun cacheCookies(fragment: MemberListFragment) {
            val status = fragment.forumStatus!!
            val key = CookieStore.getCookieKey(fragment.forumActivity, status.melvodexForum.url, status.melvodexForum.userNameOrDisplayName)

            val cache = ForumCookiesCache()
            cache.writeTime = System.currentTimeMillis()
            cache.saveForTime = 30 * 60 * 1000L
            cache.cookies = status.cookies
            CookieStore.save(cache, key)
        }

        /**
         * Sends the request in the background and updates the row at once, without waiting for the
         * reply; FollowResultSubscriber receives the response.
         */
        fun followUser(fragment: MemberListFragment, user: UserBean, follow: Boolean) {
            fragment.memberRepository.followUser(user.fuid, user.forumUsername, follow)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(fragment.forumActivity!!.bindToLifecycle())
                    .subscribe(FollowResultSubscriber(fragment, user, follow))

            // update view
            val adapter = fragment.adapter!!
            // indexOf matches by equals, and both a miss and NO_POSITION are -1, so a user not in
            // the list is skipped.
            val position = adapter.items.indexOf(user)
            if (position != RecyclerView.NO_POSITION) {
                if (adapter.items[position] is UserBean) {
                    (adapter.items[position] as UserBean).setIsFollowing(follow)
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }
}
