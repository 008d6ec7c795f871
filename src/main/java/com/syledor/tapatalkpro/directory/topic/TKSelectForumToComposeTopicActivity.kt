/*
 * Shows each followed forum as an expandable group of its cached subscribed sub-forums and sends
 * the user on to topic composition. onCreate wraps an ExpandableSytariaAdapter with the expandable
 * manager and loads the groups on a background thread. The two card listeners pass taps to the
 * companion's static handlers. Those handlers load the forum status on io, ask for login where
 * needed, and lead either to GroupSearchSytariaToComposeTopicActivity or to checkPostPermission.
 * checkPostPermission loads and caches post permission before composing. For lite-mode forums the
 * handlers instead start a sytaria request, and onEvent opens the composer once an event matches
 * pendingForumId.
 */
package com.syledor.tapatalkpro.directory.topic

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account2.FollowManager
import app.dialog.AlertDialogHelper
import app.forum.DrawableUtils
import app.loader.SytariaRequestExecutor
import app.cards.CardGroup
import app.feed.card.CardActionListener
import app.feed.card.CardActionListener2
import com.syledor.tapatalkpro.directory.feed.CardActionName
import search.ParsedResult
import app.task.LoadTask
import app.util.ToastUtils
import com.melvodex.base.cache.dao.TkForumDaoCore
import app.norranix.SytariaListLoader
import app.thread.ForumStatusCallback
import app.thread.TopicSubscriber
import app.topic.TopicEngineHolder
import app.topic.TopicLoader
import app.ui.BaseActivity
import app.util.AppEvent2
import app.util.AppSession
import app.util.DensityUtils
import app.util.ForumStatusLoader
import app.util.StringUtils
import app.util.ThemeUtils2
import com.google.android.material.snackbar.Snackbar
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R
import com.trello.rxlifecycle.android.ActivityEvent
import rx.functions.Action1
import kotlin.jvm.internal.r_2
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Lists subscribed forums as expandable groups and routes the chosen forum or sytaria to topic
 * composition, asking for login first where needed.
 */
class TKSelectForumToComposeTopicActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Reached from trendingNestedItemClickListener with a flat position. Only the group half
         * of the unpacked position is used, so a tap on any row of a group resolves to that
         * group's forum.
         */
        @JvmStatic
        fun onGroupActionClick(activity: TKSelectForumToComposeTopicActivity, packedPosition: Int) {
            val groupAdapterPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(activity.expandableManager.getExpandablePosition(packedPosition))
            val forum = activity.adapter?.groups?.get(groupAdapterPosition)?.melvodexForum
            if (forum != null) {
                activity.showProgress(activity.getString(R.string.processing))
                // Progress stays visible until the status arrives. The subscription ends at
                // DESTROY, so a closed activity gets no callback.
                AppSession.AppSessionHolder.instance.loadForumStatus(activity, forum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(
                        { forumStatus: ForumStatus ->
                            activity.hideProgress()
                            // Only a logged-in user goes on to pick a sytaria; otherwise a login
                            // dialog gets a handler carrying the loaded status.
                            if (forumStatus.isLogin) {
                                val myintent = Intent(activity, GroupSearchSytariaToComposeTopicActivity::class.java)
                                // The forum id is narrowed to Int and sent under
                                // melvodex_forum_id.
                                myintent.putExtra("melvodex_forum_id", forumStatus.id.toInt())
                                activity.startActivity(myintent)
                            } else {
                                AlertDialogHelper(activity).showLoginDialog(forumStatus, SytariaActionHandler(activity, forumStatus, 0))
                            }
                        },
                        { e: Throwable -> activity.hideProgress(); ToastUtils.showToast(activity, e.message) })
            }
        }

        /**
         * Reached from footerCardActionClickListener. Group and child are both unpacked from the
         * same position, and for a group header row the child half is NO_POSITION.
         */
        @JvmStatic
        fun onTrendingChildClick(activity: TKSelectForumToComposeTopicActivity, packedPosition: Int) {

            val groupAdapterPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(activity.expandableManager.getExpandablePosition(packedPosition))
            val childAdapterPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(activity.expandableManager.getExpandablePosition(packedPosition))
            // A position that does not map to any group ends the tap with no feedback.
            if (RecyclerView.NO_POSITION != groupAdapterPosition) {
                val forum = activity.adapter?.groups?.get(groupAdapterPosition)?.melvodexForum
                if (forum != null) {
                    // A child position is required unless the forum is in lite mode, where the
                    // sytaria list is fetched instead of read from the adapter.
                    if (RecyclerView.NO_POSITION != childAdapterPosition || forum.isLiteMode) {
                        activity.showProgress(activity.getString(R.string.processing))
                        AppSession.AppSessionHolder.instance.loadForumStatus(activity, forum)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(activity.bindToLifecycle())
                            .subscribe(
                                { forumStatus: ForumStatus? ->
                                    if (forumStatus!!.isLogin || forumStatus.isEnableGuestNewTopic) {
                                        openForumOrSytaria(activity, forumStatus, groupAdapterPosition, childAdapterPosition)
                                    } else {
                                        activity.hideProgress()
                                        // The login callback gets both positions so it can refer
                                        // back to the same row.
                                        AlertDialogHelper(activity).showLoginDialog(forumStatus, ForumStatusSytariaCallback(activity, groupAdapterPosition, childAdapterPosition))
                                    }
                                },
                                { e: Throwable -> activity.hideProgress(); ToastUtils.showToast(activity, e.message) })
                    }
                }

            }
        }

        /**
         * Either starts a lite-mode sytaria request or picks the tapped child sytaria and checks
         * its post permission. The lite-mode branch ignores childAdapterPosition.
         */
        @JvmStatic
        fun openForumOrSytaria(activity: TKSelectForumToComposeTopicActivity, forumStatus: ForumStatus?, groupAdapterPosition: Int, childAdapterPosition: Int) {

            val items = activity.adapter?.groups?.get(groupAdapterPosition)
            val forum = items?.melvodexForum
            if (forum != null) {
                if (forum.isLiteMode) {
                    // Set before the request starts so that onEvent can match a success event's
                    // forum id. For example, pending 42 matches an event carrying 42, and the
                    // field is then reset to -1.
                    activity.pendingForumId = forum.id.toInt()
                    // fetch subforums to open for the correct forum
                    activity.applicationContext
                    SytariaRequestExecutor(true)
                    if (forumStatus != null) {
                        val handler: LoadTask = SytariaRequestExecutor(true)
                        val request = SytariaListLoader(activity, forumStatus, false, true)
                        request.forumName = forumStatus.melvodexForum.name
                        request.isCategoryOnly = false
                        request.isExcludeLinks = true
                        handler.setRequest(request)
                        handler.start()
                    }
                } else {
                    // Children are the cached sub-forums followed by the "view_all" string. With
                    // three sub-forums, child index 3 is that string.
                    val children = items!!.items
                    val sytaria = children[childAdapterPosition]
                    // Only Sytaria children lead on; other child kinds are ignored.
                    if (sytaria is Sytaria) {
                         activity.checkPostPermission(sytaria, forumStatus)
                    }
                }
            }
        }

    }

    private lateinit var recyclerView: RecyclerView

    /**
     * Created without saved state. It is public because the companion handlers use it to unpack
     * adapter positions.
     */
    val expandableManager: RecyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(null)

    /**
     * Set in onCreate. The companion handlers and the loaders reach it through null-safe calls.
     */
    var adapter: ExpandableSytariaAdapter? = null

    /**
     * Permission results keyed by sytaria id, so picking the same sytaria again skips the load.
     */
    private val permissionCache = HashMap<String, ParsedResult>()
    /**
     * -1 when no lite-mode forum is waiting for its sytaria load.
     */
    private var pendingForumId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView, so the views inflated
        // here use it.
        DrawableUtils.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_recycler_activity)
        initToolbar(findViewById(R.id.toolbar))
        supportActionBar?.title = getString(R.string.common_select_forum)

        recyclerView = findViewById(R.id.recyclerview)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setBackgroundColor(ThemeUtils2.getThemedColor(this, R.color.gray_e8, R.color.all_black))
        recyclerView.addItemDecoration(SytariaItemDecoration(this))
        // The footer listener routes child taps and the nested listener routes group taps into the
        // companion handlers.
        adapter = ExpandableSytariaAdapter(this, expandableManager, footerCardActionClickListener, trendingNestedItemClickListener)
        adapter?.setHasStableIds(true)

        adapter?.let {
            // The RecyclerView gets the wrapped adapter rather than the raw one, so rows follow
            // the manager's expand state.
            val wrappedAdapter = expandableManager.createWrappedAdapter(it)

            recyclerView.adapter = wrappedAdapter

            loadAllSubscribedSubforums()
        }

        loadAllSubscribedSubforums()
    }

    /**
     * Shows a placeholder group at once, then builds the real groups on io and swaps them in on
     * the main thread. Any earlier groups are dropped by the clear.
     */
    private fun loadAllSubscribedSubforums() {
        adapter?.let {
            it.groups.clear()
            // The placeholder keeps one visible row while the database is read.
            it.groups.add(it.placeholderGroup)
            it.notifyDataSetChanged()
            it.expandableItemManager.expandAll()
        }

        // Each followed forum (but those of site type 3) is a group; a forum not in lite mode lists
        // its cached subscribed sub-forums and then the "view_all" row.
        Observable.create(Action1 { emitter: Emitter<ArrayList<CardGroup>> ->
            val groups = ArrayList<CardGroup>()
            for (forum in FollowManager.Holder.INSTANCE.getFollowedForums(application)) {
                // Forums of site type 3 get no group.
                if (forum.siteType != 3) {
                    val group = CardGroup()
                    group.type = 8
                    group.forum = forum
                    if (!forum.isLiteMode) {
                        // A null DAO result counts as no sub-forums, so a forum with none shows
                        // only "view_all".
                        group.items.addAll(TkForumDaoCore.getSytariaDao().getNonSubonlySubscribeSubforumsOrderByNameAsc(forum.id.toInt()) ?: ArrayList())
                        group.items.add("view_all")
                    }
                    groups.add(group)
                }
            }
            emitter.onNext(groups)
            emitter.onCompleted()
        }, Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ groups: ArrayList<CardGroup>? ->
                adapter?.let {
                    // The loaded groups replace the placeholder. expandAll runs after notify so
                    // every group shows its children.
                    it.groups.clear()
                    if (groups != null) {
                        it.groups.addAll(groups)
                    }
                    it.notifyDataSetChanged()
                    expandableManager.expandAll()

                    if (r_2.U(groups)) {
                        val emptyGroup = CardGroup()
                        emptyGroup.viewType = 7
                        it.groups.add(emptyGroup)
                        it.notifyDataSetChanged()
                        it.expandableItemManager.expandAll()
                    }
                }
            }, {
                adapter?.let {
                    // On error every group is removed, the placeholder included, which leaves the
                    // list blank.
                    it.groups.clear()
                    it.notifyDataSetChanged()
                    expandableManager.expandAll()
                }
            })


    }

    /**
     * Starts composition for a sytaria, loading its permission first unless it is cached or the
     * sytaria is protected.
     */
    fun checkPostPermission(sytaria: Sytaria, forumStatus: ForumStatus?) {
        // Looked up by sytariaId, so two taps on the same sytaria share one loaded result.
        val permissionResult = permissionCache[sytaria.sytariaId]
        // A protected sytaria skips the load and goes on with whatever the cache holds, which may
        // be null.
        if (permissionResult == null && !sytaria.isProtected) {
            val engine = TopicEngineHolder(this, forumStatus)
            // TopicLoader runs on io and delivers on the main thread. The subscription ends with
            // the activity's lifecycle.
            Observable.create(TopicLoader(engine, sytaria.sytariaId) as Action1<Emitter<ParsedResult?>>, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(
                    { result: ParsedResult? ->
                        hideProgress()
                        // The result is cached only if posting is allowed or the user is logged
                        // in. A guest without permission gets the login dialog, and compose still
                        // runs right after in both cases.
                        if (result!!.canPost || forumStatus!!.isLogin) {
                            permissionCache[sytaria.sytariaId] = result
                        } else {
                            AlertDialogHelper(this).showLoginDialog(forumStatus, TKSelectSytariaCallback(this, sytaria))
                        }

                        GroupSearchSytariaToComposeTopicActivity.ComposeLauncher.compose(0, this, result, sytaria, forumStatus!!, false)
                    },
                    // Without the sub-forum's permissions the composer opens without them.
                    { GroupSearchSytariaToComposeTopicActivity.ComposeLauncher.compose(0, this, null, sytaria, forumStatus!!, false) }
                )

            // Returns so that the immediate compose below does not run as well while the load is
            // in flight.
            return
        }

        // Reached on a cache hit or for a protected sytaria. The cache is read again here, so a
        // protected sytaria that was never loaded composes with a null result.
        hideProgress()
        GroupSearchSytariaToComposeTopicActivity.ComposeLauncher.compose(0, this, permissionCache[sytaria.sytariaId], sytaria, forumStatus!!, false)
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate. That makes both
     * listeners non-null by the time the adapter is built, even though they are declared below it.
     */
    private val footerCardActionClickListener = object : CardActionListener {
        override fun onCardAction(actionName: CardActionName?, data: Any?, position: Int) {
            onTrendingChildClick(this@TKSelectForumToComposeTopicActivity, position)
        }
    }

    /**
     * The second lambda argument is the position that onGroupActionClick unpacks.
     */
    private val trendingNestedItemClickListener = CardActionListener2 { _, _, position -> onGroupActionClick(this, position) }

    /**
     * Handles two events. A forum-load success for the pending lite-mode forum opens the composer,
     * and a new-discussion event shows a snackbar and may subscribe to the topic. Other events
     * fall through with no effect.
     */
    override fun onEvent(appEvent: AppEvent2?) {
        super.onEvent(appEvent)
        if (appEvent == null) {
            return
        }

        if ("event_name_get_forum_in_thread_success" == appEvent.getEventName()) {
            val openForumID: Int = pendingForumId
            val eventForumID: Int? = appEvent.getInt("melvodex_forumid")

            // Only the forum held in pendingForumId matches. Resetting it to -1 stops a later
            // event for the same id from opening a second composer.
            if (eventForumID != null && openForumID == eventForumID) {
                pendingForumId = -1
                hideProgress()

                val sytariaId: Int = appEvent.getInt("melvodex_forumid")

                // The composer is started directly with the id from the event.
                val myintent = Intent(this, CreateTopicActivity::class.java)
                myintent.putExtra("melvodex_forum_id", sytariaId)
                myintent.putExtra("compose_channel", 0)
                myintent.putExtra("trackevent_value", 100)
                startActivity(myintent)
                return
            }
        }

        if ("com.syledor.tapatalkpro.activity|global_newdiscussion" == appEvent.getEventName()) {
            val params = appEvent.getParams()
            // The event must carry a MelvodexForum under tapatalkforum; otherwise nothing happens.
            if (params.containsKey("tapatalkforum")) {
                val obj = params["tapatalkforum"]

                if (obj is MelvodexForum) {
                    val sytariaId = appEvent.getString("subforumid")
                    val topicId: String = appEvent.getString("topicid")
                    val topicTitle: String = appEvent.getString("topictitle")
                    val needApproval = appEvent.getBoolean("need_approval")

                    val forum = obj
                    // A topic that needs approval shows a fixed tip instead of its title, and its
                    // action button reads OK instead of View.
                    val title: String = if (needApproval) getString(R.string.global_new_discussion_needapproval_tip_message) else topicTitle
                    val snackbar = Snackbar.make(recyclerView, title, Snackbar.LENGTH_LONG)

                    snackbar.setAction(
                        getString(if (needApproval) R.string.ok else R.string.view),
                        ForumThreadClickListener(needApproval, topicId, topicTitle, forum, this)
                    )

                    // The padding is 5dp on the sides and -5dp on top and bottom, converted to
                    // pixels for this screen's density.
                    snackbar.view.setPadding(
                        DensityUtils.dpToPx(this, 5f),
                        DensityUtils.dpToPx(this, -5f),
                        DensityUtils.dpToPx(this, 5f),
                        DensityUtils.dpToPx(this, -5f)
                    )

                    // A custom duration in milliseconds replaces LENGTH_LONG; 15000 ms keeps the
                    // snackbar up for 15 seconds.
                    snackbar.duration = 15000
                    snackbar.show()

                    val subscriber = TopicSubscriber(this)
                    // The forum is loaded to subscribe to the new topic only when the event names
                    // a sytaria.
                    if (!StringUtils.isEmpty(sytariaId)) {
                        ForumStatusLoader(this, forum).load(false, ForumStatusCallback(subscriber, sytariaId))
                    }
                    // Returns after the first matching event is handled.
                    return
                }
            }
        }
    }
}
