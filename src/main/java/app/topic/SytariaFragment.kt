/*
 * Shows one sytaria of a forum as a list: its child sytaria rows from the local database, then
 * sticky and hidden topics, then normal topics requested ten at a time through "get_topic". Setup
 * runs from onActivityCreated through setupViews into loadSytariaData and loadTopics. The engine
 * callbacks store results in the fragment's lists and post numbered messages to UiHandler, which
 * clears the loading flag and redraws the adapter through refreshList. The fields loading,
 * pageOffset, reachedEnd and the three topic lists are shared by these steps and are reset
 * together by reload. Menu items, card actions and app events lead back into the same reload,
 * follow and subscribe paths.
 */
package app.topic

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity
import com.syledor.tapatalkpro.link.ProfileDetailClickListener
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout
import com.syledor.tapatalkpro.view.FloatingActionButton
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.cache.dao.AnnouncementDao
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.ForumFetchAction
import com.melvodex.base.view.ForumCardView
import com.melvodex.postlib.model.Topic
import com.melvodex.trinitunercomv3forums.R

import app.api.TopicListFetcher
import app.api.EngineCallbackWrapper
import app.util.ThemeUtils2
import app.util.AppEvent2
import app.util.AppSession
import app.util.ThemeColors
import app.util.ResponseMap
import app.util.StringUtils
import app.util.ThemeUtils
import app.feed.FeedItemOpener
import app.links.ThreadOpener
import app.forum.AppUtils
import app.forum.DrawableUtils
import app.base.BaseFragment
import app.account2.FollowManager
import app.norranix.OnResolveResult
import app.rx.lifecycle.LifecycleTransformer
import app.norranix.SytariaManager
import app.ui.BaseActivity
import app.ui.ForumActivity
import app.forumhome.ForumRequestContext
import app.sidemenu.SlidingMenuHelper
import app.feed.ForumStatusDialogHelper
import app.network.TopicEventHandler
import search.ParsedResult
import app.util.ForumHost
import app.os.TaskChain
import font.FontUtils
import app.settings.ForumSettingsUtils
import app.dialog.AlertDialogHelper
import ads.loader.AdUrlBuilder
import org.json.JSONObject

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock

/**
 * setupViews registers the fragment as the adapter's action listener when it builds the adapter,
 * and as the SytariaManager's callback.
 */
open class SytariaFragment : BaseFragment(), TopicListAdapter.ActionListener, OnResolveResult {

    /**
     * Set in onActivityCreated. updateActionBarTitle and onTabChanged check isInitialized first,
     * so they can run before that.
     */
    lateinit var mActivity: BaseActivity
    /**
     * Read from the arguments or the saved state. onPrepareOptionsMenu replaces it with the stored
     * copy from the database when one exists, so its subscribe flag follows the database.
     */
    var mSytaria: Sytaria? = null
    var forumStatus: ForumStatus? = null
    lateinit var recyclerView: RecyclerView
    lateinit var handler: UiHandler
    /**
     * Used only to find or fetch the ForumStatus and to save state. Requests use
     * forumStatus.forumId instead.
     */
    var forumId = 0
    lateinit var subscriber: SytariaManager
    var errorMessage: String? = null
    var errorDetail: String? = null
    /**
     * -1 means no error. loadTopics and reload reset it. The error callback and the permission
     * check in loadSytariaData set it.
     */
    var errorCode = -1
    /**
     * True from the start of loadSytariaData until message 3, message 4, the error callback or the
     * sub-only branch clears it. While it is true, reload returns at once.
     */
    @JvmField var loading = false
    lateinit var adapter: TopicListAdapter
    /**
     * Set when pageOffset reaches totalTopicCount, or when a page comes back null or empty. The
     * permission check also sets it, and reload clears it.
     */
    @JvmField var reachedEnd = false
    /**
     * Both this and canPostTopic are copied from the result's canPost in applyTopicPage. This one
     * drives the button, and canPostTopic is passed to CreateTopicActivity.
     */
    var showNewTopic = false
    var canCreatePoll = false
    /**
     * Copied from isRequirePrefix. It is forced to false whenever prefixes is empty, so a prefix
     * dialog only ever gets a non-empty list.
     */
    var hasPrefixes = false
    var canPostTopic = false
    lateinit var newTopicButton: com.syledor.tapatalkpro.view.FloatingActionButton
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Index of the next topic to request. It grows by each page's size and goes back to zero on
     * reload.
     */
    var pageOffset = 0
    /**
     * Total topic count from the last page result. It is compared with pageOffset to set
     * reachedEnd, and a value above 1 marks opened topics with isShowMergeTopic.
     */
    var totalTopicCount = 0
    /**
     * Raw prefix maps from the last page result. Each map is read by its "prefix_display_name" and
     * "prefix_id" keys.
     */
    var prefixes: ArrayList<HashMap<String, Any>>? = arrayListOf()
    var readStateLoader: ForumRequestContext? = null
    /**
     * Child rows, reread from the database on each loadSytariaData. refreshList and the mark-read
     * menu item use them.
     */
    var subforums: ArrayList<Sytaria>? = null
    /**
     * Normal topic rows from every page loaded so far. They are kept apart from the adapter's item
     * list so that refreshList(true) can rebuild the list from them.
     */
    val topics = arrayListOf<Any>()
    /**
     * Ids added since the last read-state load. loadReadStates sends all of them and clears the
     * list once a reply arrives.
     */
    val pendingTopicIds = arrayListOf<String>()
    val followManager: FollowManager = FollowManager.Holder.INSTANCE
    lateinit var refreshLayout: MultiSwipeRefreshLayout
    /**
     * Shown under the "sectiontitle_stick_announce" header. refreshList(true) drops any entry
     * whose id is a stored announcement for this forum.
     */
    var stickyTopics = arrayListOf<Topic>()
    /**
     * Shown after stickyTopics under the same header. A topic event with remove set moves a topic
     * here from topics.
     */
    var hiddenTopics = arrayListOf<Topic>()
    /**
     * Source of the stored announcement ids that refreshList uses to drop duplicates from the
     * sticky and hidden lists.
     */
    val announcementDao: AnnouncementDao = TkForumDaoCore.getAnnDao()
    lateinit var followCard: ForumCardView
    lateinit var topShadow: View
    /**
     * Behavior of the bottom placeholder view. onCreateView sets it only when that view's layout
     * params are CoordinatorLayout params, so it may stay null.
     */
    var followBehavior: FollowGroupOrKinMultiTipBannerBehavior? = null
    /**
     * Set once child rows are placed in the adapter, and never cleared here. While it is true,
     * loadSytariaData skips the full-screen loading view.
     */
    var subforumsShown = false

    /**
     * Each read calls bindToLifecycle for a new transformer.
     */
    override val presenter: LifecycleTransformer<Sytaria>?
        get() = bindToLifecycle()

    fun getForumActivity(): ForumHost? {
        return activity as ForumHost?
    }

    /**
     * Switches the follow card to its followed look, hides it after a delay, stops the banner from
     * being dragged, and adds the forum to the follow list if it is not there yet.
     */
    fun refreshFollowState() {
        followCard.setFollowingForUI(true)
        // hide the follow card after a short delay
        val lock = ReentrantLock()
        val head = TaskChain.Node(lock, null)
        val taskHandler: Handler = TaskChain.TaskHandler()
        val node = TaskChain.Node(lock, Runnable {
            followCard.visibility = View.GONE
            topShadow.visibility = View.GONE
        })
        lock.lock()
        try {
            val next = head.next
            if (next != null) {
                next.previous = node
            }
            node.next = next
            head.next = node
            node.previous = head
        } finally {
            lock.unlock()
        }
        // The card and the shadow stay visible for 500 ms, so the followed state can be seen
        // before they go.
        taskHandler.postDelayed(node.task, 500L)
        if (followBehavior != null) {
            followBehavior!!.allowDrag = false
        }
        // The check is keyed on forumStatus.id, but the follow entry is written from the forum's
        // melvodexForum.
        if (!FollowManager.Holder.INSTANCE.isFollowed(forumStatus!!.id)) {
            val followManager = FollowManager.Holder.INSTANCE
            forumStatus!!.melvodexForum.siteType
            followManager.updateForum(forumStatus!!.melvodexForum)
        }
    }


    /**
     * Used for the first load and for every reload. It checks read permission and loads child rows
     * from the database. It then either stops at once for a section that holds only children, or
     * starts the first topic page.
     */
    fun loadSytariaData(flag: Boolean) {

        // A guest on a forum that does not allow guests gets error code 257 and the no-permission
        // message. Pull-to-refresh is turned off and reachedEnd is set, and the load stops before
        // any request is made.
        if (!forumStatus!!.isGuestOkay && !forumStatus!!.isLogin) {
            refreshLayout.isRefreshing = false
            refreshLayout.isEnabled = false
            reachedEnd = true
            errorCode = 257
            errorMessage = mActivity.getString(R.string.no_permission_to_read)
            adapter.showEmptyMessage("sytaria_tab_not_login")
            // Tapping the empty view clears the activity's dialogShowing flag and shows the status
            // dialog again.
            adapter.loader = View.OnClickListener {
                val baseActivity = mActivity
                baseActivity.dialogShowing = false
                ForumStatusDialogHelper.handleStatus(ForumStatusDialogHelper.StatusInfo(
                        "sytaria_tab_not_login",
                        errorCode, errorMessage), baseActivity, forumStatus)
            }
            ForumStatusDialogHelper.handleStatus(ForumStatusDialogHelper.StatusInfo("sytaria_tab_not_login", errorCode, errorMessage), mActivity, forumStatus)
            return
        }

        // A native ad request is made for this sytaria on every load that passes the permission
        // check.
        AdUrlBuilder(mActivity).requestNativeAd(forumStatus,
        mSytaria!!.sytariaId)

        if (forumStatus != null) {
            subforums = TkForumDaoCore.getSytariaDao().fetchChildData(forumStatus!!.forumId, mSytaria!!.sytariaId)
        }
        // A true flag rebuilds the adapter from scratch with the child subforums first. The
        // "sectiontitle_forums" header is added only when this sytaria also holds topics.
        if (flag) {
            adapter.getItems().clear()
            if (!subforums.isNullOrEmpty()) {
                subforumsShown = true
                if (!mSytaria!!.isSubOnly()) {
                    adapter.getItems().add("sectiontitle_forums")
                }
                adapter.getItems().addAll(subforums!!)
            }
            adapter.notifyDataSetChanged()
        }

        // Set before either branch. The sub-only branch clears it at once. The topic branch leaves
        // it set until message 3, message 4 or the error callback clears it.
        loading = true
        if (mSytaria!!.isSubOnly) {
            //Section only
            refreshLayout.isEnabled = false
            if (subforums.isNullOrEmpty())
                adapter.showEmptyView(errorCode, "page_topic_tab", errorMessage, errorDetail)
            adapter.removeLoadingItems()
            loading = false

        } else {
            if (flag) {
                // The loading view is shown only when the list has no sytaria rows, so those rows
                // are not replaced by a spinner.
                if (!subforumsShown) {
                    adapter.addFullScreenLoading()
                }
                // Pull-to-refresh is turned on only in this branch, which is for a sytaria that
                // holds topics.
                refreshLayout.isEnabled = true
            }
            // With true, a successful first page replaces topics, and the load is finished through
            // handler message 2.
            loadTopics(true)
        }
    }

    /**
     * Requests one page of ten topics starting at pageOffset. With showProgress true it is a first
     * page: topics is cleared on success and the handler gets message 2. With false it is a next
     * page: read states are loaded at once and message 4 appends the rows.
     */
    fun loadTopics(showProgress: Boolean) {
        // Only a next page, where pageOffset is above zero, marks the pagination setting as shown.
        if (this.pageOffset > 0) {
            ForumSettingsUtils.markShown(forumStatus, "forum_topic_list_pagination", false)
        }
        val localRequest = forumStatus?: return
        this.errorMessage = ""
        this.errorCode = -1
        this.errorDetail = null
        // A loading row is added before the request. Both callbacks remove it.
        adapter.addMelvodexLoading()

        val tevHolder = TopicEngineHolder(mActivity, localRequest)

        val sytariaId = mSytaria!!.sytariaId

        // Runs with the parsed result, which may be null. The poll permission and the forum id are
        // written to the stored sytaria, so the database copy matches the latest page.
        tevHolder.successCallback = TopicEngineHolder.SuccessCallback {
            adapter.removeLoadingItems()
            if (it != null) {
                canCreatePoll = it.canCreatePoll
                //save to database
                mSytaria!!.setCanCreatePoll(canCreatePoll)
                mSytaria!!.setMelvodexForumId(forumStatus!!.forumId)
                TkForumDaoCore.getSytariaDao().insertOrReplace(mSytaria)

                val topicList = it.topics as ArrayList<Topic>?

                applyTopicPage(it)

                if (!topicList.isNullOrEmpty()) {
                    // topics is cleared before the first page is added, so it holds every page
                    // loaded since. The append path in refreshList(false) therefore adds only the
                    // rows not yet in the list.
                    if (showProgress) {
                        topics.clear()
                    }

                    for (i in 0 until topicList.size) {
                        val topic = topicList[i]
                        // A topic that the server does not list as subscribed is still marked
                        // subscribed when the forum's local copy has it and it was not
                        // unsubscribed.
                        if (!topic.isSubscribe) {
                            val subscribeTopic = forumStatus!!.melvodexForum.getLocalSubscribeTopic(topic.id)
                            if (subscribeTopic != null && !subscribeTopic.isUnsubscribed) {
                                topic.isSubscribe = true
                            }
                        }
                        topics.add(topic)
                        pendingTopicIds.add(topic.id)
                    }
                    // Example: with a total of 25 and pages of 10, 10 and 5, pageOffset moves to
                    // 10, 20 and 25. After the third page 25 >= 25, so reachedEnd is set.
                    pageOffset += topicList.size
                    if (pageOffset >= totalTopicCount)
                        reachedEnd = true
                    // For a next page the new ids are sent for read states now. For a first page
                    // this waits for message 3.
                    if (!showProgress) {
                        loadReadStates()
                    }
                } else {
                    reachedEnd = true
                }
            } else {
                reachedEnd = true
            }
            // Message 2 starts the next fetch step and redraws the list. Message 4 clears loading
            // and appends the new rows.
            if (showProgress) {
                handler.sendEmptyMessage(2)
            } else {
                handler.sendEmptyMessage(4)
            }
        }

        // Stores the error so the empty view and later redraws can show it. It also ends loading,
        // turns pull-to-refresh back on for a retry, and shows the status dialog.
        tevHolder.errorCallback = TopicEngineHolder.ErrorCallback { code, message, detail ->
            errorMessage = message
            errorCode = code
            errorDetail = detail
            loading = false
            adapter.removeLoadingItems()
            refreshLayout.isRefreshing = false
            refreshLayout.isEnabled = true
            adapter.showEmptyView(code, "sytaria_tab_not_login", message, detail)
            ForumStatusDialogHelper.handleStatus(ForumStatusDialogHelper.StatusInfo("sytaria_tab_not_login", errorCode, errorMessage), mActivity, forumStatus)
        }

        // Example: pageOffset 20 asks for indices 20 to 29.
        val topicOffset = pageOffset
        // params: sytaria id, first index, last index
        val params = arrayListOf<Any?>(sytariaId)
        params.add(topicOffset)
        params.add(topicOffset + 10 - 1)
        tevHolder.engine.call("get_topic", params)
    }

    /**
     * Copies posting rights, prefix rules and the topic total from a page result. It then rebuilds
     * the menu and updates the new-topic button to match.
     */
    fun applyTopicPage(result: ParsedResult) {
        try {
            showNewTopic = result.canPost
            hasPrefixes = result.isRequirePrefix
            canPostTopic = result.canPost
            totalTopicCount = result.totalTopicNum
            prefixes = result.prefixes
            mActivity.invalidateOptionsMenu()
            updateNewTopicButton()
        } catch (e: Exception) {

        }
    }

    /**
     * Puts the sytaria name in the action bar with up navigation. It does nothing before
     * onActivityCreated has set mActivity.
     */
    fun updateActionBarTitle() {
        if (!::mActivity.isInitialized) {
            return
        }
        val ac: AppCompatActivity = mActivity
        val ab = ac.supportActionBar
        if (ab != null) {
            ab.title = mSytaria!!.name
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setHomeButtonEnabled(true)
            ab.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Runs once forumStatus is known, either directly from onActivityCreated or after the async
     * fetch. The adapter must be built and attached before loadSytariaData, which clears and fills
     * its items.
     */
    fun setupViews() {
        if (mSytaria == null) {
            return
        }

        updateActionBarTitle()

        refreshLayout.setColorSchemeResources(*ThemeUtils2.getRefreshColors())
        // A pull calls reload(false), so the current rows stay on screen until the first new page
        // rebuilds them.
        refreshLayout.setOnRefreshListener { reload(false) }

        DrawableUtils.setFabColors(mActivity, newTopicButton)
        newTopicButton.setShowAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.show_from_bottom))
        newTopicButton.setHideAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.hide_to_bottom))
        newTopicButton.setOnClickListener { onNewTopicClicked() }
        if (showNewTopic) {
            newTopicButton.visibility = View.VISIBLE
        }
        // This runs before the adapter exists, so for a logged-in user it hides the button.
        // applyTopicPage calls it again once a page arrives.
        updateNewTopicButton()

        adapter = TopicListAdapter(mActivity, this, forumStatus)

        recyclerView.layoutManager = layoutManager
        adapter.forumStatus = forumStatus
        recyclerView.adapter = adapter

        loadSytariaData(true)

        // Infinite scrolling is attached only when the sytaria holds topics and the user may read
        // them, the same conditions loadSytariaData checks.
        if (!mSytaria!!.isSubOnly && (forumStatus!!.isGuestOkay || forumStatus!!.isLogin)) {
            recyclerView.addOnScrollListener(InfiniteScrollListener(this))
        }

        // The fragment becomes the manager's callback and listening is turned on. onDestroy turns
        // it off.
        subscriber = SytariaManager(mActivity, forumStatus!!)
        if (!subscriber.listening) {
            subscriber.callback = this
            subscriber.listening = true
        }
    }

    fun updateNewTopicButton() {
        // Nothing changes until a forum status with its forum is set.
        if (forumStatus == null || forumStatus!!.melvodexForum == null) {
            return
        }
        // For logged-in users the button follows showNewTopic once the adapter exists. Guests see
        // it on any sytaria that holds topics, so a tap can prompt them to log in.
        if (forumStatus!!.isLogin) {
            if (::adapter.isInitialized && showNewTopic) {
                newTopicButton.visibility = View.VISIBLE
            } else {
                newTopicButton.visibility = View.GONE
            }
        } else if (!mSytaria!!.isSubOnly) {
            newTopicButton.visibility = View.VISIBLE
        }
    }

    /**
     * prefixIndex is the row picked in the prefix dialog, or -1 when no dialog was shown. The
     * dialog is only shown for a required prefix, and then buildPrefixList adds no extra row, so
     * dialog index i matches prefixes[i]. Without a required prefix a no-prefix row comes first
     * and -1 is passed.
     */
    fun openNewTopic(prefixIndex: Int) {
        var prefixList: ArrayList<HashMap<String, String>>? = null
        if (!prefixes.isNullOrEmpty()) {
            prefixList = buildPrefixList(mActivity, prefixes!!, hasPrefixes)
        }
        CreateTopicActivity.start(mActivity, forumStatus, mSytaria, canPostTopic, prefixList, prefixIndex, 3)
        MelvodexTracker.getInstance().logEvent("Forum Sytaria: New Topic")
    }

    /**
     * A guest may post only when the forum allows guest topics and the last page allowed posting.
     * Any other guest gets the login dialog. On a successful login the returned status is adopted
     * and this method runs again.
     */
    fun onNewTopicClicked() {
        if (!forumStatus!!.isLogin && !(forumStatus!!.isEnableGuestNewTopic && showNewTopic)) {
            val alert = AlertDialogHelper(mActivity)
            alert.showLoginDialog(forumStatus, object : AlertDialogHelper.ForumLoginListener {
                override fun onForumStatusResult(resultCode: Boolean, forumStatus: ForumStatus?, username: String?, password: String?, anonymous: Boolean) {
                    if (resultCode) {
                        this@SytariaFragment.forumStatus = forumStatus
                        onNewTopicClicked()
                    }
                }
            })
            return
        }
        // Nothing happens before setupViews has built the adapter.
        if (::adapter.isInitialized) {
            if (prefixes.isNullOrEmpty()) {
                hasPrefixes = false
            }
            if (hasPrefixes)
                showPrefixDialog(mActivity, prefixes!!, DialogInterface.OnClickListener { _, i ->
                    openNewTopic(i)
                }).show()
            else
                openNewTopic(-1)
        }
    }

    fun reload(showProgress: Boolean) {
        // A reload is ignored while a load is running. loading is set false again only by messages
        // 3 and 4, by the error callback, or by a section that holds only subforums.
        if (loading) {
            return
        }
        this.errorMessage = ""
        this.errorCode = -1
        this.errorDetail = null
        // Paging restarts at zero, and all three topic lists are emptied before the sytaria data
        // is rebuilt.
        this.pageOffset = 0
        this.reachedEnd = false
        this.topics.clear()
        this.stickyTopics.clear()
        this.hiddenTopics.clear()
        // showProgress becomes loadSytariaData's flag. True clears the adapter rows at once, and
        // false keeps them until the new page arrives.
        loadSytariaData(showProgress)
    }


    /**
     * Asks the server for the read state of the pending topic ids and applies the reply to every
     * Topic row in the adapter, not only the new ones. With no ids, no forum status or no network
     * it returns without a request, and the ids stay pending for the next call.
     */
    fun loadReadStates() {
        if (pendingTopicIds.isEmpty() || forumStatus == null) {
            return
        }
        if (!ThemeUtils.isNetworkAvailable(mActivity)) {
            return
        }

        readStateLoader = ForumRequestContext(mActivity, object : ForumRequestContext.LoadCallback {
            override fun onLoaded(result: JSONObject?) {
                if (result != null) {
                    for (i in 0 until adapter.getItems().size) {
                        if (adapter.getItems()[i] is Topic) {
                            ForumRequestContext.applyReadState(result, adapter.getItems()[i] as Topic)
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
                // The ids are cleared even when the reply is null.
                pendingTopicIds.clear()
            }
        })
        readStateLoader!!.load(forumStatus!!.forumId, pendingTopicIds)
    }


    /**
     * Subscribes to this sytaria, first following the whole forum if it is not followed yet. A
     * guest is sent through login, and on success this method runs again with the new status.
     */
    fun subscribeToForum() {
        if (!forumStatus!!.isLogin) {
            val alert = AlertDialogHelper(mActivity)
            alert.showLoginDialog(forumStatus, object : AlertDialogHelper.ForumLoginListener {
                override fun onForumStatusResult(resultCode: Boolean, forumStatus: ForumStatus?, username: String?, password: String?, anonymous: Boolean) {
                    if (resultCode) {
                        this@SytariaFragment.forumStatus = forumStatus
                        subscribeToForum()
                        refreshFollowState()

                    }
                }
            })
            return
        }
        val forumId =forumStatus!!.melvodexForum.id
        if (!followManager.isFollowed(forumId)) {
            followManager.updateForum(forumStatus!!.melvodexForum, true)
            refreshFollowState()
        }
        // This runs whether or not the forum was already followed.
        subscriber.setSubscribed(mSytaria, true)
    }

    /**
     * Redraws the adapter from the fragment's lists. With flag true it rebuilds every row in
     * order: child rows, then sticky and hidden topics, then normal topics, each group with its
     * header. With false it only drops the loading rows and appends topics not yet shown. Either
     * way it then decides whether to show the follow card.
     */
    fun refreshList(flag: Boolean) {
        if (::refreshLayout.isInitialized) {
            refreshLayout.isRefreshing = false
        }
        val topicList = topics
        if (flag) {
            adapter.getItems().clear()
            if (!subforums.isNullOrEmpty()) {
                subforumsShown = true
                if (!mSytaria!!.isSubOnly) {
                    adapter.getItems().add("sectiontitle_forums")
                }
                adapter.getItems().addAll(subforums!!)
            }

            // Sticky and hidden topics whose ids are stored announcements for this forum are
            // dropped, unless the user is logged in and the topic has a new post. Example: ids A
            // and B are stored, and a logged-in user has sticky A read and B unread. A is dropped
            // and B stays.
            if (!(stickyTopics.isEmpty() && hiddenTopics.isEmpty())) {
                val fid = forumStatus!!.forumId
                val annTopicIdList = announcementDao.getAnnIdsByFid(fid)
                // Removal works on copies, because the loops go over the original lists.
                val stickyList = ArrayList(stickyTopics)
                for (topic in stickyTopics) {
                    if (topic.newPost && forumStatus!!.isLogin) {
                        continue
                    }
                    if (annTopicIdList.contains(topic.id)) {
                        stickyList.remove(topic)
                    }
                }

                val annList = ArrayList(hiddenTopics)
                for (topic in hiddenTopics) {
                    if (topic.newPost && forumStatus!!.isLogin) {
                        continue
                    }
                    if (annTopicIdList.contains(topic.id)) {
                        annList.remove(topic)
                    }
                }
                stickyTopics = stickyList
                hiddenTopics = annList
                // The header is added only once, and only when at least one sticky or hidden topic
                // remains.
                if (::adapter.isInitialized && !adapter.getItems().contains("sectiontitle_stick_announce")) {
                    if (stickyTopics.size > 0 || hiddenTopics.size > 0) {
                        adapter.getItems().add("sectiontitle_stick_announce")
                    }
                }
                adapter.getItems().addAll(stickyTopics)
                adapter.getItems().addAll(hiddenTopics)
            }

            if (!topicList.isNullOrEmpty()) {
                if (::adapter.isInitialized && !adapter.getItems().contains("sectiontitle_topics") && topicList.size > 0) {
                    adapter.getItems().add("sectiontitle_topics")
                }
                adapter.getItems().addAll(topicList)
            }
            // With no rows at all, the empty view shows the stored error fields.
            if (adapter.getItems().size == 0) {
                adapter.showEmptyView(errorCode, "page_topic_tab", errorMessage, errorDetail)
            }
        } else {
            adapter.removeLoadingItems()
            // Topics already in the adapter are skipped by equality, so a page that repeats rows
            // does not show them twice.
            adapter.getItems().addAll(topicList.filter { !adapter.getItems().contains(it) })
        }

        adapter.notifyDataSetChanged()

        // The follow card logic runs only for a forum that is not followed. While
        // isShowTimeReached is false for the forum's dismiss key and a behavior exists, drag is
        // turned off and the method ends. Without a behavior, nothing more happens in that case.
        if (!FollowManager.Holder.INSTANCE.isFollowed(forumStatus!!.id)) {
            if (!FontUtils.isShowTimeReached(mActivity, "last_dismiss_forum_follow_tip_time_mills_" + forumStatus!!.id)) {
                if (followBehavior != null) {
                    followBehavior!!.allowDrag = false
                    return
                }
            }

            // Dragging is allowed only when this sytaria also holds topics.
            if (followBehavior != null && !mSytaria!!.isSubOnly) {
                followBehavior!!.allowDrag = true
            }

            // The card is bound to the forum and shown, with listeners for the card itself, its
            // follow button and its close icon.
            if (FontUtils.isShowTimeReached(mActivity, "last_dismiss_forum_follow_tip_time_mills_" + forumStatus!!.id)) {
                followCard.bindForum(forumStatus!!.melvodexForum)

                followCard.forumIcon.visibility = View.VISIBLE
                followCard.visibility = View.VISIBLE
                topShadow.visibility = View.VISIBLE

                followCard.setOnClickListener(RefreshClickListener(this))

                followCard.setOnClickListenerForFollowButton(TopicClickListener(this))

                followCard.setOnClickListenerForCloseIcon(FollowTipDismissListener(this))
            }

        }
    }

    /**
     * Only rebuilds the menu and redraws the rows; index is not read here.
     */
    override fun onTabChanged(index: Int) {
        if (::mActivity.isInitialized) {
            mActivity.invalidateOptionsMenu()
        }
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Handles taps from topic cards. obj must be a Topic. Other objects and other action names are
     * ignored.
     */
    fun onCardAction(name: CardActionName, obj: Any, index: Int) {
        when (name) {
            CardActionName.DiscussionCard_ItemClickAction -> {
                if(obj is Topic) {
                    val topic = obj
                    // The topic carries the prefix rules and its sytaria into the thread screen.
                    topic.setRequiredPrefix(hasPrefixes)
                    topic.setPrefixes(prefixes)
                    if (totalTopicCount > 1)
                        topic.isShowMergeTopic = true
                    topic.setSytaria(mSytaria)
                    ThreadOpener.openTopic(activity, topic, forumStatus, "account",6)

                    adapter.notifyItemChanged(index)
                    //TRACK
                    when {
                        topic.isAnn -> MelvodexTracker.getInstance().logEventWithValue("Forum Sytaria: Click", "Type", "Announcement")
                        topic.isSticked -> MelvodexTracker.getInstance().logEventWithValue("Forum Sytaria: Click", "Type", "Stickie")
                        else -> MelvodexTracker.getInstance().logEventWithValue("Forum Sytaria: Click", "Type", "Topic")
                    }
                }
            }

            CardActionName.DiscussionCard_MoreAction -> {
                if(obj is Topic) {
                    val topic = obj
                    topic.setPrefixes(prefixes)
                    FeedItemOpener.showForumCardDialog(mActivity, adapter, forumStatus!!, topic)
                }
            }

            CardActionName.DiscussionCard_UserHeaderIconClickAction -> {
                if(obj is Topic) {
                    val topic = obj
                    FeedItemOpener.openForumProfile(mActivity, topic.authorId, topic.authorName, topic.authorDisplayName,
                            forumStatus!!.melvodexForum)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Restores the sytaria and the forum id, finds a forum status, and builds the handler and the
     * layout manager. It then sets up the views now, or after the status has been fetched.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = arguments
        if (args != null) {
            // A saved instance state overrides the fragment arguments. Note that it stores the
            // sytaria under "forum", not "sytaria".
            mSytaria = args.getSerializable("sytaria") as Sytaria?
            forumId = args.getInt("melvodex_forum_id", 0)
        }
        if (savedInstanceState != null) {
            mSytaria = savedInstanceState.getSerializable("forum") as Sytaria?
            forumId = savedInstanceState.getInt("melvodex_forum_id")
        }
        // A cached status from the app session is used when one exists for forumId.
        if (forumStatus == null) {
            forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(forumId)
        }

        mActivity = activity as BaseActivity
        // The handler keeps only weak references, so pending messages do not keep the fragment
        // alive.
        handler = UiHandler(mActivity, this)
        layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)

        if (mSytaria != null && forumStatus != null) {
            updateActionBarTitle()
            SlidingMenuHelper.configure(mActivity)
            SlidingMenuHelper.configure(mActivity)
        }
        // Without a cached forum status, the status is fetched off the main thread and the views
        // are set up only in onNext. An error closes the screen, as the host does when its own
        // fetch fails.
        if (forumStatus == null) {
            val forumFetchAction = ForumFetchAction(mActivity)
            forumFetchAction.fetchForum(forumId)
                    .flatMap { forum -> AppSession.AppSessionHolder.instance.loadForumStatus(mActivity, forum) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mActivity.bindToLifecycle())
                    .subscribe(object : Subscriber<Any>() {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable) {
                            mActivity.finish()
                        }

                        override fun onNext(o: Any) {
                            forumStatus = o as ForumStatus
                            setupViews()
                        }
                    })
        } else {
            setupViews()
        }
        // mSytaria must be set by now, from the arguments or the saved state.
        if(mSytaria!!.hasChild()) {
            ForumSettingsUtils.markShown(forumStatus, "forum_sytaria_list", true)
        } else {
            ForumSettingsUtils.markShown(forumStatus, "forum_topic_list", false)
        }
        // The refresh gesture is tied to whether the list can still scroll up (direction -1).
        refreshLayout.setCanChildScrollUp(MultiSwipeRefreshLayout.CanChildScrollUpCallback { recyclerView.canScrollVertically(-1) })
    }

    /**
     * A result code of 3 skips all handling. Request 1 with data refreshes the follow state and
     * reloads unless the "noneedrefresh" extra is true. For a logged-in user it also posts an
     * update event with 0 when the sytaria is subscribed and 1 when it is not. Request 2 with
     * RESULT_OK retries the new-topic click.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != 3) {
            if (requestCode == 1 && data != null) {
                refreshFollowState()
                if (!data!!.getBooleanExtra("noneedrefresh", false)) {
                    reload(true)
                }
                if(forumStatus!!.isLogin) {
                    app.forum.order.AppUtils.postUpdateSytariaEvent(if (mSytaria!!.isSubscribe) 0 else 1, forumStatus!!.forumId, mSytaria!!.sytariaId)
                }
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                onNewTopicClicked()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Resets the list's horizontal padding from the margin resource for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (::recyclerView.isInitialized) {
            val padding = resources.getDimension(R.dimen.activity_lone_horizontal_margin).toInt()
            this.recyclerView.setPadding(padding, 0, padding, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sytaria_view_layout, container, false)
        recyclerView = view.findViewById(R.id.topiclist)
        newTopicButton = view.findViewById(R.id.newtopic_fab)
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout)

        followCard = view.findViewById(R.id.follow_forum_card_view)
        topShadow = view.findViewById(R.id.top_shadow)

        val mPlaceholderView = view.findViewById<View>(R.id.bottom_view)
        val layoutParams = mPlaceholderView.layoutParams
        // followBehavior is set only when the placeholder sits in a CoordinatorLayout. Every use
        // of it checks for null.
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            followBehavior = layoutParams.behavior as FollowGroupOrKinMultiTipBannerBehavior?
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::subscriber.isInitialized && subscriber.listening) {
            subscriber.listening = false
        }
    }

    /**
     * Reacts to app events. A login event for this forum replaces the status and reloads with the
     * list cleared.
     */
    override fun onEvent(event: AppEvent2) {
        if (event.eventName == "com.syledor.tapatalkpro.activity|login_request" || event.eventName == "com.syledor.tapatalkpro.activity|login_mode_request") {
            val forumId = event.getInt("forumid")
            // Only an event whose forumid equals the current status id counts. With no status,
            // nothing happens.
            if (!(forumStatus == null || forumStatus!!.id != forumId)) {
                forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(forumId)
                reload(true)
            }
        } else if (TopicEventHandler.canHandle(event.eventName)) {
            TopicEventHandler.handle(event, adapter.getItems(),
                    object : TopicEventHandler.TopicEventListener {
                        override fun onTopicUpdated(topic: Topic, remove: Boolean): Boolean {
                            // With remove set, the topic moves out of topics into hiddenTopics.
                            // Otherwise it goes to the front of topics and leaves hiddenTopics.
                            // Either way refreshList(true) shows the change.
                            if (remove) {
                                topics.remove(topic)
                                if (!hiddenTopics.contains(topic))
                                    hiddenTopics.add(topic)
                            } else {
                                if (!topics.contains(topic))
                                    topics.add(0, topic)
                                hiddenTopics.remove(topic)
                            }
                            refreshList(true)
                            return true
                        }

                        override fun onTopicRemoved(tId: Int, topic: Topic) {
                            // The row is removed from the adapter only on SMF forums or when tId
                            // is 2. Otherwise it stays and is just redrawn.
                            if (forumStatus!!.isSMF || tId == 2) {
                                adapter.getItems().remove(topic)
                            }
                            adapter.notifyDataSetChanged()
                        }

                        override fun onChanged() {
                            adapter.notifyDataSetChanged()
                        }
                    })
        } else if ("com.syledor.tapatalkpro.activity|update_forum_login_status" == event.eventName) {
            // If the forum became followed while the card is showing, the card is switched to
            // followed and hidden.
            if (forumStatus != null) {
                val forumId = event.params["melvodex_forumid"] as Int
                if (forumStatus!!.melvodexForum.id == forumId) {
                    if (FollowManager.Holder.INSTANCE.isFollowed(forumStatus!!.id)
                            && followCard.visibility == View.VISIBLE) {
                        refreshFollowState()
                    }
                }
            }

        } else if ("com.syledor.tapatalkpro.activity|update_sytaria" == event.eventName) {
            // The stored sytaria named by the event decides the index: 0 when it is subscribed and
            // 1 otherwise.
            val sytariaId = event.getString("subforumid")
            val sytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus!!.forumId, sytariaId)
            forumStatus!!.forumId
            onTabChanged(if (sytaria != null && sytaria.isSubscribe) 0 else 1)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (::adapter.isInitialized)
            adapter.notifyDataSetChanged()
        if (!hidden)
            updateActionBarTitle()
    }

    /**
     * Handles the ids that onPrepareOptionsMenu adds, plus 1004 and 1001, which it does not add.
     * Unknown ids return false so that other handlers can take them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Clears new-post marks locally first: for child rows through forumStatus, and for
            // each Topic row directly. It then asks the manager to mark the sytaria read in the
            // background. The toast is wrapped so that an exception while showing it does not stop
            // the mark.
            7002 -> {
                if (mSytaria != null) {
                    if (subforums != null) {
                        for (temp_forum in subforums!!) {
                            forumStatus!!.removeNewpost(temp_forum.sytariaId)
                        }
                    }
                    for (i in 0 until adapter.getItems().size) {
                        if (adapter.getItems()[i] is Topic) {
                            (adapter.getItems()[i] as Topic).newPost = false
                        }
                    }
                    adapter.notifyDataSetChanged()
                    try {
                        Toast.makeText(mActivity,
                                mActivity.getString(R.string.mark_sytaria_message, mSytaria!!.name),
                                Toast.LENGTH_LONG).show()
                    } catch (e: Exception) {
                    }
                    subscriber.markSytariaReadAsync(mSytaria)
                }
                return true
            }

            // Opens forum search limited to this sytaria, with its name as the hint. Nothing opens
            // when the forum is missing.
            7008 ->{
                        val melvodexForum: MelvodexForum? = forumStatus!!.melvodexForum
                        val sytariaId = mSytaria!!.sytariaId
                        val name = mSytaria!!.name
                        if (melvodexForum != null) {
                            val intent = Intent(mActivity, ForumSearchActivity::class.java)
                            intent.putExtra("melvodex_forum_id", melvodexForum.id)
                            intent.putExtra("sytaria_id", sytariaId)
                            intent.putExtra("extra_recommend", false)
                            intent.putExtra("extra_hint", name)
                            intent.putExtra("extra_channel", "channel_sytaria")
                            mActivity.startActivity(intent)
                        }
                        return true
                    }

            8009 ->{
                        ProfileDetailClickListener.shareSytaria(mActivity, mSytaria, forumStatus)
                        return true
                    }


            1003 ->{
                        subscribeToForum()
                        return true
                    }
            // The same prefix path as onNewTopicClicked, but without the guest check.
            1004 ->{
                        if (::adapter.isInitialized) {
                            if (prefixes.isNullOrEmpty()) {
                                hasPrefixes = false
                            }
                            if (hasPrefixes)
                                showPrefixDialog(mActivity, prefixes!!, DialogInterface.OnClickListener { _, idx ->
                                    openNewTopic(idx)
                                }).show()
                            else
                                openNewTopic(-1)
                        }
                        return true

            }
            1007 ->{
                        if (::subscriber.isInitialized) {
                            subscriber.setSubscribed(mSytaria, false)
                        }
                        return true
            }
            // Both refresh ids reload with the adapter cleared, but only once a status exists.
            1001, 1008 ->{
                if (forumStatus != null) {
                    reload(true)
                }
                return true
            }

            else -> return false
        }
    }

    /**
     * Rebuilds this fragment's items on every call: groups 0 and 4 are removed, then group 0 items
     * are added again for the current state. Each item requires a sytaria that is not sub-only, so
     * a section with only child rows gets none of them.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (activity == null) {
            return
        }
        menu.removeGroup(0)
        menu.removeGroup(4)
        if (forumStatus != null && mSytaria != null && !mSytaria!!.isSubOnly) {
            // The logged-in search permission or the guest one is used, depending on login state.
            if (if (forumStatus!!.isLogin) forumStatus!!.isCanSearch else forumStatus!!.isGuestSearch) {
                if (activity != null) {
                    val searchItem = menu.add(0, 7008, 0, this.getString(R.string.forumnavigateactivity_menu_search))
                    searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)

                    searchItem.icon = ThemeColors.getIconDrawable(mActivity as ForumActivity, R.drawable.ic_menu_search_dark)

                }
            }
        }
        if (mSytaria != null && !mSytaria!!.isSubOnly) {
            val refreshItem = menu.add(0, 1008, 1, this.getString(R.string.forumnavigateactivity_menu_refresh))
            refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }

        if (forumStatus != null && mSytaria != null && !mSytaria!!.isSubOnly) {
            // The sytaria is reread from the database so the subscribe or unsubscribe item
            // matches the stored state.
            val sytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus!!.forumId, mSytaria!!.sytariaId)
            if (sytaria != null) {
                mSytaria = sytaria
            }
            // A subscribed sytaria shows Unsubscribe (1007), otherwise Subscribe (1003). Both stay
            // in the action bar.
            if (null != mSytaria && mSytaria!!.isSubscribe) {
                val unsubscribeItem = menu.add(0, 1007, 1, this.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe))
                unsubscribeItem.setIcon(ThemeColors.getIconDrawable(mActivity as ForumActivity, R.drawable.menu_subscribed))
                unsubscribeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            } else {
                val subscribeItem = menu.add(0, 1003, 1, this.getString(R.string.forumnavigateactivity_menu_subscribe))
                subscribeItem.setIcon(ThemeColors.getIconDrawable(mActivity as ForumActivity, R.drawable.menu_unsubscribed))
                subscribeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
        if (forumStatus != null && forumStatus!!.isMarkSytaRia && mSytaria != null && !mSytaria!!.isSubOnly) {
            val markItem = menu.add(0, 7002, 1, this.getString(R.string.forumnavigateactivity_menu_markread))
            markItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }

        // Share is added only when the sytaria exists in the database.
        if (forumStatus != null && mSytaria != null && !mSytaria!!.isSubOnly) {
            val sytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus!!.forumId, mSytaria!!.sytariaId)
            if (sytaria != null) {
                mSytaria = sytaria
                val item = menu.add(0, 8009, 1, this.getString(R.string.share))
                item.setIcon(R.drawable.share_dark)
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Keeps the soft keyboard hidden when the screen returns.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * onActivityCreated reads these keys back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("forum", mSytaria)
        outState.putInt("melvodex_forum_id", forumId)
    }

    /**
     * Runs load steps on the main thread by message number. 1 loads announcements when the forum
     * has them, 2 starts the topic fetch, 3 ends a first load and 4 ends a next page. Each case
     * also redraws the list through refreshList.
     */
    class UiHandler(activity: BaseActivity, fragment: SytariaFragment) : Handler() {
        private val activityRef: Reference<Activity>?
        private val fragmentRef: Reference<SytariaFragment>?

        init {
            this.activityRef = WeakReference(activity)
            this.fragmentRef = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            // Messages that arrive after the fragment is collected are dropped.
            val fragment = fragmentRef?.get() ?: return
            when (msg.what) {
                1-> {
                    if (fragment.forumStatus != null) {
                        // Announcement rows are requested as indices 0 to 19 in "ANN" mode, and
                        // AnnotatedTopicsLoadListener receives them. A forum without announcements
                        // goes straight to message 3.
                        if (fragment.forumStatus!!.isAnnouncement) {
                            val engineCallbackWrapper = EngineCallbackWrapper(fragment.mActivity,
                                    fragment.forumStatus)
                            val sytariaId = fragment.mSytaria!!.sytariaId
                            engineCallbackWrapper.listener = AnnotatedTopicsLoadListener(fragment)
                            // params: sytaria id, first index, last index, announcement mode
                            val params = arrayListOf<Any?>(sytariaId)
                            params.add(0)
                            params.add(19)
                            params.add("ANN")
                            engineCallbackWrapper.engine.call("get_topic", params)

                        } else {
                            fragment.handler.sendEmptyMessage(3)
                        }
                    }
                    // The list is redrawn at once with what has loaded so far. The reply to the
                    // request comes later through its listener.
                    fragment.refreshList(true)
                    return
                }

                // Starts a TopicListFetcher for this sytaria and passes the result to
                // TopicsLoadListener.
                2 ->{
                    val forumStatus = fragment.forumStatus
                    if (forumStatus != null) {
                        var topicFetcher = TopicListFetcher(fragment.mActivity, forumStatus)
                        topicFetcher.fetchTopics(fragment.mSytaria!!.sytariaId, TopicsLoadListener(fragment))
                    }
                    fragment.refreshList(true)
                    return
                }

                // Ends a first load: loading is cleared, the list is rebuilt, and the ids
                // collected by loadTopics get their read states.
                3 ->{
                    fragment.loading = false
                    fragment.refreshList(true)
                    fragment.loadReadStates()
                    return
                }

                // Ends a next page: the new rows are appended. Their read states were already
                // requested in loadTopics.
                4 ->{
                    fragment.loading = false
                    fragment.refreshList(false)
                    return
                }

                else -> return
            }
        }
    }

    companion object {
        const val DEFAULT_CODE = 0

        /**
         * Lists each prefix's display name in the list's order, so the index passed to the
         * listener is the index into list.
         */
        @JvmStatic
        fun showPrefixDialog(activity: Activity, list: ArrayList<HashMap<String, Any>>,
                             listener: DialogInterface.OnClickListener): AlertDialog {
            val names = arrayOfNulls<String>(list.size)
            for (i in 0 until list.size) {
                names[i] = ResponseMap(list[i]).getString("prefix_display_name")
            }
            return AlertDialog.Builder(activity).setTitle(activity.getString(R.string.string_prefixes))
                    .setItems(names, listener).create()
        }

        /**
         * Turns raw prefix maps into id and name pairs for CreateTopicActivity. Example: two
         * prefixes that are not required give three entries, and required ones give two.
         */
        @JvmStatic
        fun buildPrefixList(context: Context, list: ArrayList<HashMap<String, Any>>,
                            requiredPrefix: Boolean): ArrayList<HashMap<String, String>> {
            val result = ArrayList<HashMap<String, String>>()
            // When a prefix is not required, the first entry uses the no-prefix string as both its
            // id and its name.
            if (!requiredPrefix) {
                val map = HashMap<String, String>()
                val noPrefix = context.getString(R.string.no_prefix)
                map["prefix_id"] = noPrefix
                map["prefix_name"] = noPrefix
                result.add(map)
            }
            for (i in 0 until list.size) {
                val reader = ResponseMap(list[i])
                // A missing key becomes an empty string, so every entry has both fields.
                val name = reader.optString("prefix_display_name", "")
                val id = reader.optString("prefix_id", "")
                val map = HashMap<String, String>()
                map["prefix_id"] = id
                map["prefix_name"] = name
                result.add(map)
            }
            return result
        }
    }
}
