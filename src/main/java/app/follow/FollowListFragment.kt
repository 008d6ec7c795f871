/*
 * Shows a paged list of users (followers, followed users, or likers of a blog entry) in a
 * RecyclerView, and keeps its rows, counts and the activity title in step with follow and block
 * changes. onActivityCreated reads arguments from saved state or the host intent's extras, builds
 * the adapter and calls loadFollowList. loadFollowList picks a network request or an Rx pipeline
 * by list type and hands each one a callback that clears rows on page 1 and then adds the new
 * users. Block events, results from child screens and the home button adjust itemCount,
 * followCount and the rows. onPause writes itemCount back to the shared AvatarProvider count.
 */
package app.follow

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.account2.FollowManager
import app.cards.CardGroup
import app.forum.order.AppUtils
import app.links.FetchFollowersAction
import app.links.FollowGroupsPreloader
import app.links.FetchUsersAction
import app.list.ListItem
import app.ui.BaseActivity
import app.session.UserSession
import app.util.AppEvent2
import app.util.AppSession
import app.util.StringUtils
import com.syledor.tapatalkpro.directory.follow.FollowListType
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.action.FollowerListResponse
import com.melvodex.base.network.action.FollowingListResponse
import com.melvodex.base.network.action.BlogLikerResponse
import com.melvodex.base.network.action.FollowerCountAction
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import profilecache.AvatarProvider
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FollowListFragment : BaseFragment() {

    lateinit var rootView: View
    var hostActivity: BaseActivity? = null
    var forum: MelvodexForum? = null
    var forumStatus: ForumStatus? = null
    var recyclerView: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    var adapter: PeopleOnlineAdapter? = null
    var followListType: FollowListType? = null
    var blogId: String? = null
    /**
     * Account id whose list is shown; a value of 0 from the arguments is replaced by the session
     * user id in onActivityCreated.
     */
    var targetAuid = 0
    /**
     * Forum user id whose list is shown; when it equals userId, stats are loaded and the forum
     * lists count as the user's own.
     */
    var uid = 0
    var forumId = 0
    var loader: FollowLoader? = null
    var followStats: AvatarProvider? = null
    /**
     * Signed-in user's forum id, taken from the forum status first and then overridden by the
     * forum record when one is found.
     */
    var userId = 0
    /**
     * Count shown in the title, seeded from the arguments and lowered by one on each block or
     * unfollow result.
     */
    var itemCount = 0
    /**
     * Sent back to the caller as "tag_follow_count" when the home arrow closes the screen.
     */
    var followCount = 0
    var selfUsername: String? = null
    var likerAuids: String? = null
    /**
     * Set true when a load starts and false when its callback runs.
     */
    var loading = false
    var hideFollow = false
    /**
     * One-based page number; page 1 makes the load callback drop the existing rows first.
     */
    var page = 1

    /**
     * Handles two events. A follow update reloads the list, but only once an adapter exists and
     * the host activity is resumed. A block event removes the blocked account's row, and only on
     * the two account-based lists.
     */
    override fun onEvent(event: AppEvent2?) {
        if (event == null) {
            return
        }
        if ("com.syledor.tapatalkpro.activity|update_follow_user" == event.getEventName()) {
            if (adapter != null && hostActivity!!.resumed) {
                loadFollowList()
            }
        } else if ("com.syledor.tapatalkpro.activity|block_melvodex_user" == event.getEventName() && adapter != null) {
            val type = followListType
            if (type == FollowListType.AUID_PROFILE_FOLLOWERS || type == FollowListType.AUID_PROFILE_FOLLOWING) {
                // The cast throws if "ttid" is missing or is not an Int.
                val blockedAuid = event.getParams().get("ttid") as Int
                var index = 0
                // Linear search for the first ListItem whose UserBean has the blocked auid; index
                // ends at -1 when none matches, e.g. rows [header, auid 5, auid 9] with 9 blocked
                // give index 2.
                while (true) {
                    if (index >= adapter!!.getItems().size) {
                        index = -1
                        break
                    }
                    val item = adapter!!.getItems()[index]
                    if (item is ListItem) {
                        val data = item.data
                        if (data is UserBean && data.getAuid() == blockedAuid) {
                            break
                        }
                    }
                    index++
                }
                if (index != -1) {
                    val currentType = followListType
                    if (currentType == FollowListType.AUID_PROFILE_FOLLOWERS) {
                        followCount -= 1
                    } else if (currentType == FollowListType.AUID_PROFILE_FOLLOWING) {
                        followCount -= 1
                    }
                    // The title count drops along with the row, but the title is not redrawn here.
                    itemCount -= 1
                    // The row is removed from the backing list before notifyItemRemoved, so the
                    // adapter's positions stay consistent.
                    adapter!!.getItems().removeAt(index)
                    adapter!!.notifyItemRemoved(index)
                }
                return
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.layout_follow_list, container, false)
        return rootView!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        hostActivity = getActivity() as BaseActivity?

        var bundle = savedInstanceState
        // Saved state wins; the intent extras are only read on first creation, when
        // savedInstanceState is null.
        if (bundle == null && hostActivity!!.getIntent() != null && hostActivity!!.getIntent().getExtras() != null) {
            bundle = hostActivity!!.getIntent().getExtras()
        }

        if (bundle != null) {
            followListType = bundle.getSerializable("follow_list_type") as FollowListType?
            itemCount = bundle.getInt("follow_list_item_count", 0)
            targetAuid = bundle.getInt("follow_list_auid", 0)
            blogId = bundle.getString("tag_string_blogid")
            uid = bundle.getInt("follow_list_uid", 0)
            forumId = bundle.getInt("melvodex_forum_id", 0)
            forum = FollowManager.Holder.INSTANCE.findForum(forumId)
            forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(forumId)
            hideFollow = bundle.getBoolean("tag_boolean_hide_follow", false)
            selfUsername = bundle.getString("self_forum_username", "")
            likerAuids = bundle.getString("tag_liker_auids", "")

            // A missing type falls back to the account followers list.
            if (followListType == null) {
                followListType = FollowListType.AUID_PROFILE_FOLLOWERS
            }

            // The forum status only sets userId while it is still 0; a found forum record on the
            // next step replaces it.
            if (forumStatus != null && userId == 0) {
                userId = r_2.s0(forumStatus!!.getUserId())
            }

            if (forum != null) {
                userId = forum!!.getUserIdInt()
            }

            // A target of 0 means the signed-in account's own list.
            if (targetAuid == 0) {
                targetAuid = UserSession.getInstance().getUserId()
            } else {
                UserSession.getInstance().getUserId()
            }
        }

        loader = FollowLoader(hostActivity)
        AvatarProvider.attach(hostActivity!!)
        followStats = AvatarProvider.getInstance()
        setHasOptionsMenu(true)
        recyclerView = rootView.findViewById(R.id.follow_list_lv)
        layoutManager = LinearLayoutManager(hostActivity)
        recyclerView!!.layoutManager = layoutManager
        adapter = PeopleOnlineAdapter(hostActivity!!, forumStatus)
        recyclerView!!.adapter = adapter

        // The blog liker list is fetched in one request, so it gets no paging scroll listener.
        if (followListType != FollowListType.BLOG_LIKER_LIST) {
            recyclerView!!.addOnScrollListener(FollowListScrollListener(this))
        }

        adapter!!.listType = followListType
        adapter!!.listener = FollowListClickListener(this)

        // Drops an empty-state placeholder left from an earlier run so it does not sit above the
        // loading row.
        if (adapter!!.getItems().contains<Any?>(adapter!!.emptyItem)) {
            adapter!!.getItems().remove<Any?>(adapter!!.emptyItem)
            adapter!!.notifyDataSetChanged()
        }
        page = 1
        if (loader == null) {
            loader = FollowLoader(hostActivity)
        }

        // The full-screen loading row stays until the load callback clears or refreshes the items.
        adapter!!.addFullScreenLoading()

        // Follow stats are only fetched when viewing one's own forum list; bindToLifecycle ties
        // the subscription to the host activity.
        if (uid == userId) {
            Observable.create(FollowStatsSource(this), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(hostActivity!!.bindToLifecycle())
                    .subscribe(FollowStatsSubscriber(this))
        }
        loadFollowList()
        updateTitle()
    }

    /**
     * Reapplies the horizontal padding because the dimension resource may differ for the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (recyclerView != null) {
            val padding =
                    resources.getDimension(R.dimen.activity_lone_horizontal_margin).toInt()
            recyclerView!!.setPadding(padding, 0, padding, 0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {// 返回箭头点击事件
            // Returns followCount so the caller receives the adjusted count before the activity
            // closes.
            hostActivity!!.setResult(Activity.RESULT_OK, buildResultIntent())
            hostActivity!!.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Writes the same keys that onActivityCreated reads; a new argument has to be added in both
     * places to survive recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("follow_list_type", followListType)
        outState.putInt("follow_list_item_count", itemCount)
        outState.putInt("follow_list_auid", targetAuid)
        outState.putInt("melvodex_forum_id", forumId)
        outState.putString("tag_string_blogid", blogId)
        outState.putInt("follow_list_uid", uid)
        outState.putBoolean("tag_boolean_hide_follow", hideFollow)
        outState.putString("self_forum_username", selfUsername)
        outState.putString("tag_liker_auids", likerAuids)
    }

    /**
     * Both request codes take a user screen's result. A block lowers itemCount and marks the user
     * not followed. Code 1 also counts an unfollow and redraws the title; code 2 changes neither
     * the count for an unfollow nor the title.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val isBlockUser = data.getBooleanExtra("tag_isblock_user", false)
                    val targetAuidStr = data.getStringExtra("tag_block_auid")
                    val targetUidStr = data.getStringExtra("tag_block_uid")
                    // Defaults to true, so a result without this extra leaves the user marked as
                    // followed.
                    val isFollow = data.getBooleanExtra("tag_user_isfollow", true)
                    if (isBlockUser) {
                        itemCount -= 1
                        updateUserFollowState(targetAuidStr, targetUidStr, false, isBlockUser)
                        updateTitle()
                    } else {
                        if (!isFollow) {
                            itemCount -= 1
                            updateTitle()
                        }
                        updateUserFollowState(targetAuidStr, targetUidStr, isFollow, isBlockUser)
                    }
                }
            }
            2 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val sIsBlockUser = data.getBooleanExtra("tag_isblock_user", false)
                    val sTargetAuid = data.getStringExtra("tag_block_auid")
                    val isFollowAfter = data.getBooleanExtra("tag_user_isfollow", true)
                    val sTargetUid = data.getStringExtra("tag_block_uid")
                    if (sIsBlockUser) {
                        itemCount -= 1
                        updateUserFollowState(sTargetAuid, sTargetUid, false, sIsBlockUser)
                    } else {
                        updateUserFollowState(sTargetAuid, sTargetUid, isFollowAfter, sIsBlockUser)
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Rebinds all rows so follow flags changed while paused show up.
     */
    override fun onResume() {
        super.onResume()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the following list syncs its count. When the count differs from AvatarProvider's,
        // the new value is stored and a follow update event is posted, and other screens reload on
        // that event.
        if (followListType == FollowListType.AUID_PROFILE_FOLLOWING) {
            if (itemCount != followStats!!.getCount()) {
                followStats!!.setCount(itemCount)
                AppUtils.postUpdateFollowUserEvent()
            }
        }
    }

    fun buildResultIntent(): Intent {
        val intent = Intent()
        intent.putExtra("tag_follow_count", followCount)
        // The follower count is always returned as 0.
        intent.putExtra("tag_follower_count", 0)
        return intent
    }

    /**
     * Builds the title from the list type plus the count in brackets; e.g. a following list with
     * itemCount 12 reads the following string followed by " (12)", while 0 or less shows no count.
     */
    fun updateTitle() {
        var title = ""
        if (followListType == null) {
            followListType = FollowListType.AUID_PROFILE_FOLLOWERS
        }
        when (followListType!!) {
            FollowListType.FORUM_PROFILE_FOLLOWERS,
            FollowListType.AUID_PROFILE_FOLLOWERS -> {
                title = getString(R.string.followers)
            }
            FollowListType.FORUM_PROFILE_FOLLOWING,
            FollowListType.AUID_PROFILE_FOLLOWING -> {
                title = getString(R.string.following)
            }
            FollowListType.BLOG_LIKER_LIST -> {
                title = getString(R.string.like_list_title)
            }
        }

        if (itemCount > 0)
            title += " ($itemCount)"

        hostActivity!!.setTitle(title)
    }

    /**
     * Applies a follow or block result to the matching row. On the viewer's own following list a
     * block or unfollow removes the row and a follow sets the flag. Every other list only updates
     * the flag.
     */
    fun updateUserFollowState(targetAuidStr: String?, targetUidStr: String?, isFollow: Boolean, isBlockUser: Boolean) {
        if (adapter == null) return
        val type = followListType
        // Whether the list shown belongs to the signed-in user
        val isSelfList = if (type != FollowListType.AUID_PROFILE_FOLLOWING
                && type != FollowListType.AUID_PROFILE_FOLLOWERS) {
            (type == FollowListType.FORUM_PROFILE_FOLLOWERS
                    || type == FollowListType.FORUM_PROFILE_FOLLOWING) && uid == userId
        } else {
            // Account lists are the viewer's own when the target auid is the session user; forum
            // lists when uid equals userId; the liker list never is.
            targetAuid == UserSession.getInstance().getUserId()
        }
        val items = adapter!!.getItems()
        if (isSelfList) {
            if (followListType == FollowListType.AUID_PROFILE_FOLLOWING
                    || followListType == FollowListType.FORUM_PROFILE_FOLLOWING) {
                for (i in items.indices) {
                    val item = items[i]
                    if (item is ListItem) {
                        val data = item.data
                        if (data is UserBean) {
                            // An auid of 0 never matches, so rows without an account id are left
                            // to the forum uid pass below.
                            if (data.getAuid() != 0 && data.getAuid() == r_2.s0(targetAuidStr)) {
                                if (isBlockUser) {
                                    adapter!!.getItems().removeAt(i)
                                } else if (!isFollow) {
                                    adapter!!.getItems().removeAt(i)
                                } else {
                                    data.setIsFollowing(isFollow)
                                }
                                adapter!!.notifyDataSetChanged()
                                break
                            }
                        }
                    }
                }
                // Second pass matches by forum uid; it still runs after the auid pass and returns
                // on the first hit.
                for (i in items.indices) {
                    val item = items[i]
                    if (item is ListItem) {
                        val data = item.data
                        if (data is UserBean) {
                            if (data.getFuid() != 0 && data.getFuid() == r_2.s0(targetUidStr)) {
                                if (isBlockUser) {
                                    adapter!!.getItems().removeAt(i)
                                } else if (!isFollow) {
                                    adapter!!.getItems().removeAt(i)
                                } else {
                                    data.setIsFollowing(isFollow)
                                }
                                adapter!!.notifyDataSetChanged()
                                return
                            }
                        }
                    }
                }
                // Returning here keeps the flag-only passes below from running for the viewer's
                // own following list.
                return
            }
        }
        // For other lists the row always stays; only its following flag changes, first by auid and
        // then by forum uid.
        for (i in items.indices) {
            val item = items[i]
            if (item is ListItem) {
                val curUserBean = item.data
                if (curUserBean is UserBean) {
                    if (curUserBean.getAuid() != 0
                            && curUserBean.getAuid() == r_2.s0(targetAuidStr)) {
                        curUserBean.setIsFollowing(isFollow)
                        adapter!!.notifyDataSetChanged()
                        break
                    }
                }
            }
        }

        for (i in items.indices) {
            val item = items[i]
            if (item is ListItem) {
                val curUserBean = item.data
                if (curUserBean is UserBean) {
                    if (curUserBean.getFuid() != 0
                            && curUserBean.getFuid() == r_2.s0(targetUidStr)) {
                        curUserBean.setIsFollowing(isFollow)
                        adapter!!.notifyDataSetChanged()
                        break
                    }
                }
            }
        }
    }

    /**
     * Copies fields into locals before building the request. Each branch gives the shared callback
     * to its request, so every list type ends in the same clear, add and notify step.
     */
    fun loadFollowList() {
        loading = true
        val type = followListType
        val currentTargetAuid = targetAuid
        val currentForumId = forumId
        val currentUid = uid
        var currentPage = page
        val currentBlogId = blogId
        val currentForumStatus = forumStatus
        val callback = FollowerCountAction.UserListCallback { users ->
            // Page 1 is a fresh load, so old rows go before the new ones are added.
            if (page == 1) adapter!!.getItems().clear()
            loading = false
            // A null user list is treated as empty, so the loading flag still clears and the
            // adapter refreshes.
            UserListSubscriber(this).onNext(users ?: ArrayList<UserBean>())
            adapter!!.notifyDataSetChanged()
        }
        val loaderContext = loader!!.context
        val action = FollowerCountAction(loaderContext!!)
        val actionContext = action.context
        // Branches follow the declaration order of FollowListType
        when (type!!.ordinal) {
            0 -> {
                val listCallback = callback
                // The follower request is only sent for a positive target auid; otherwise nothing
                // is fetched and loading stays true.
                if (currentTargetAuid > 0 && actionContext != null) {
                    action.callback = listCallback
                    if (currentPage <= 0) {
                        currentPage = 1
                    }
                    var url = EngineUrls.buildUrl(actionContext,
                            "https://api.forumservice.example/api/user/follower/list", true, true, true)
                    if (currentTargetAuid > 0) {
                        url = url + "&target_au_id=" + currentTargetAuid
                    }
                    // Adds 30 rows per page, e.g. page 2 appends "&page=2&per_page=30".
                    val pagedUrl = if (currentPage > 0) url + "&page=" + currentPage + "&per_page=30" else url
                    OkTkAjaxAction(actionContext).get(pagedUrl, FollowerListResponse(action))
                }
            }
            1 -> {
                // Wraps the callback in FollowUsersCallback so the viewer's own following list is
                // cached before rows are shown.
                val listCallback = FollowUsersCallback(currentTargetAuid, callback)
                if (actionContext != null) {
                    action.callback = listCallback
                    if (currentPage <= 0) {
                        currentPage = 1
                    }
                    var url = EngineUrls.buildUrl(actionContext,
                            "https://api.forumservice.example/api/user/following/list", true, true, true)
                    if (currentTargetAuid > 0) {
                        url = url + "&target_au_id=" + currentTargetAuid
                    }
                    val pagedUrl = if (currentPage > 0) url + "&page=" + currentPage + "&per_page=30" else url
                    OkTkAjaxAction(actionContext).get(pagedUrl, FollowingListResponse(action))
                }
            }
            2 -> {
                val usersAction = FollowGroupsPreloader(loaderContext!!)
                // The forum branches require forumStatus; a null one throws here. Both ask for 30
                // users per page.
                val statusForumId = currentForumStatus!!.getId()
                val forumUserId = currentForumStatus.melvodexForum.getUserIdInt()
                Observable.create(FetchFollowersAction(usersAction, statusForumId, currentUid, forumUserId, currentPage, 30) as Action1<Emitter<Collection<CardGroup>>>,
                        Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ForumFollowersSubscriber(callback))
            }
            3 -> {
                val usersAction = FollowGroupsPreloader(loaderContext!!)
                val statusForumId = currentForumStatus!!.getId()
                val forumUserId = currentForumStatus.melvodexForum.getUserIdInt()
                Observable.create(FetchUsersAction(usersAction, statusForumId, currentUid, forumUserId, currentPage, 30) as Action1<Emitter<Collection<CardGroup>>>,
                        Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ForumFollowersSubscriber(callback))
            }
            4 -> {
                val fidString = currentForumId.toString()
                val likerCallback = callback
                // The liker request needs a non-empty blog id; the forum id string, built from an
                // Int, is never empty.
                if (actionContext != null && !StringUtils.isEmpty(fidString) && !StringUtils.isEmpty(currentBlogId)) {
                    action.callback = likerCallback
                    val url = EngineUrls.buildUrl(actionContext,
                            "https://api.forumservice.example/api/firebase/list_blog_liker", true, true, true) +
                            "&fid=" + fidString + "&blog_id=" + currentBlogId
                    OkTkAjaxAction(actionContext).get(url, BlogLikerResponse(action))
                }
            }
            else -> {
            }
        }
    }

}
