/*
 * Lets the user pick a sub-forum (a Sytaria) of the current forum and open the topic composer for
 * it. onCreate loads the forum status and starts a sub-forum load in the background. onEvent waits
 * for a matching success event, fills the adapter and only then wires a debounced search box.
 * checkPostPermission fetches and caches posting rights per sytaria, and ComposeLauncher.compose
 * turns those rights into a prefix dialog, a composer start or a refusal toast.
 * ComposeLauncher.launch opens this screen with request code 2002, and onActivityResult passes a
 * successful 2002 result back to that caller.
 */
package com.syledor.tapatalkpro.directory.topic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.RxTextInput
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.trinitunercomv3forums.R
import com.trello.rxlifecycle.android.ActivityEvent
import compat.ColorResources
import app.dialog.AlertDialogHelper
import app.forum.AppUtils
import app.forum.DrawableUtils
import kotlin.jvm.internal.r_2
import app.topic.SytariaFragment
import app.topic.TopicEngineHolder
import app.topic.TopicLoader
import search.ParsedResult
import rx.Emitter
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.norranix.SytariaListLoader
import app.loader.SytariaRequestExecutor
import app.task.LoadTask
import rx.functions.Action1
import app.ui.BaseActivity
import app.ui.ForumActivity
import app.util.ActivityUtils
import app.util.AppEvent2
import app.util.AppSession
import app.util.StringUtils
import app.util.ThemeColors
import app.util.ThemeUtils
import app.util.ToastUtils
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class GroupSearchSytariaToComposeTopicActivity : ForumActivity() {
    var recyclerView: RecyclerView? = null
    var adapter: TrendingSytariaAdapter? = null
    var searchEdit: EditText? = null
    /**
     * Defaults to 0 when the extra is missing. It is passed unchanged to ComposeLauncher.compose,
     * where the value 1 selects startWithShare and any other value selects startWithChannel.
     */
    var composeChannel = 0
    /**
     * Only reaches the composer on channel 1, because startWithChannel takes no share flag.
     */
    var isShare = false
    /**
     * Keyed by sytariaId and kept for the activity's lifetime, so a second tap on the same sytaria
     * skips the network fetch. Entries are written only for non-null results that did not trigger
     * the login dialog.
     */
    val permissionCache = HashMap<String?, ParsedResult?>()
    /**
     * Holds only the latest search, so an older, slower query cannot overwrite the results of a
     * newer one.
     */
    private var searchSubscription: Subscription? = null
    val cardActionListener = GroupSearchCardActionListener(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request 2002 becomes this activity's own result, with the same
        // data, before it closes. The caller of launch, which also used 2002, therefore receives
        // it.
        if (2002 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView so the inflated layout picks up the
        // activity theme.
        DrawableUtils.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_actvitiy_layout_search_recycler)
        initToolbar(findViewById(R.id.toolbar))
        isShare = intent.getBooleanExtra("isShare", false)
        composeChannel = intent.getIntExtra("compose_channel", 0)
        searchEdit = findViewById<View>(R.id.search) as EditText?
        if (forum != null) {
            searchEdit?.setHint(getString(R.string.group_search_sytaria_in, forum.name))
            // The gray hint is used only when both theme checks hold; every other combination gets
            // the forum search hint colour.
            if (ThemeColors.isDarkTheme(self) && ThemeUtils.isLightTheme(this)) {
                searchEdit?.setHintTextColor(
                    ColorResources.getColor(
                        this,
                        R.color.text_gray_6e
                    )
                )
            } else {
                searchEdit?.setHintTextColor(
                    ColorResources.getColor(
                        this,
                        R.color.forum_search_hint_text_color
                    )
                )
            }
            searchEdit?.setTextColor(ThemeColors.getTextColor(this))
        }
        recyclerView = findViewById<View>(R.id.recyclerview) as RecyclerView?
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = TrendingSytariaAdapter(this, cardActionListener)
        recyclerView?.adapter = adapter
        // The loading indicator covers the wait for the forum status and the sub-forum list.
        adapter?.addFullScreenLoading()
        // The forum is fetched first, then its status, both on the io scheduler. The result is
        // delivered on the main thread, and the subscription is bound to the lifecycle so it is
        // dropped when the activity ends.
        val observable: Observable<ForumStatus?> =
            fetchForum(forumId).flatMap { forum: MelvodexForum -> AppSession.AppSessionHolder.instance.loadForumStatus(this, forum) }
                .subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).compose(bindToLifecycle())
        observable.subscribe(
            { status: ForumStatus? ->
                forumStatus = status
                adapter?.forumStatus = status
                applicationContext
                SytariaRequestExecutor(true)
                if (status != null) {
                    // Loads the forum's subforums in the background
                    val taskRunner: LoadTask = SytariaRequestExecutor(true)
                    val sytariaTask = SytariaListLoader(this, status, false, true)
                    sytariaTask.forumName = status.melvodexForum.name
                    sytariaTask.isCategoryOnly = false
                    sytariaTask.isExcludeLinks = true
                    taskRunner.setRequest(sytariaTask)
                    taskRunner.start()
                }
            }, SytariaLoadAction(this, 0) as Action1<Throwable>
        )
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the keyboard hides as soon as the list
                // starts dragging or settling.
                if (newState != 0) {
                    ActivityUtils.hideKeyboard(
                        this@GroupSearchSytariaToComposeTopicActivity,
                        searchEdit
                    )
                }
            }
        })
    }

    override fun onEvent(event: AppEvent2?) {
        super.onEvent(event)
        // Ignores null events, events that arrive before forumStatus is set, and events with any
        // other name.
        if (event == null || forumStatus == null || "event_name_get_forum_in_thread_success" != event.eventName) return
        // An event for a different forum id returns early without closing the screen.
        if (forumStatus!!.id != event.getInt("melvodex_forumid")) return
        // Stays true unless "is_success" is a Boolean true. A missing, non-Boolean or false value
        // leads to the toast and finish below.
        var finishThis = true
        if (event.params["is_success"] is Boolean) {
            val isSuccess = event.params["is_success"] as Boolean
            if (isSuccess) {
                finishThis = false
                val observable =
                    Observable.create(SytariaLoadAction(this, 1) as Action1<Emitter<List<Sytaria>>>, Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io()).observeOn(
                            AndroidSchedulers.mainThread()
                        ).compose(bindToLifecycle())
                observable.subscribe({ subforums: List<Sytaria> ->
                    if (adapter != null) {
                        // Replaces the list wholesale, so a repeated success event does not
                        // duplicate rows.
                        adapter!!.getItems().clear()
                        adapter!!.getItems().addAll(subforums)
                        adapter!!.notifyDataSetChanged()
                        searchEdit?.requestFocus()
                        ActivityUtils.showKeyboard(this, searchEdit)
                        if (searchEdit != null) {
                            // The search watcher is attached only after the first sub-forum list
                            // has loaded. With the 200 ms debounce, quickly typing "abc" produces
                            // a single query for "abc", sent 200 ms after the last keystroke.
                            val observable2 = RxTextInput.textChanges(
                                searchEdit!!
                            )
                                .debounce(
                                    200L,
                                    TimeUnit.MILLISECONDS,
                                    AndroidSchedulers.mainThread()
                                )
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(
                                    bindUntilEvent(
                                        ActivityEvent.DESTROY
                                    )
                                )
                            observable2.subscribe { charSequence ->
                                val query = charSequence.toString()
                                val sytariaActionHandler =
                                    SytariaActionHandler(this, query, 1)
                                // Cancels the search still in flight before the new one starts.
                                searchSubscription?.unsubscribe()
                                searchSubscription = Observable.create<ArrayList<Sytaria>?>(
                                    sytariaActionHandler as Action1<Emitter<ArrayList<Sytaria>?>>,
                                    Emitter.BackpressureMode.BUFFER
                                )
                                    .subscribeOn(Schedulers.io()).observeOn(
                                        AndroidSchedulers.mainThread()
                                    ).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(
                                        { searchList: ArrayList<Sytaria>? ->
                                            if (adapter != null) {
                                                // A null result leaves the list empty rather than
                                                // showing stale rows.
                                                adapter!!.getItems().clear()
                                                if (searchList != null) {
                                                    adapter!!.getItems().addAll(
                                                        searchList
                                                    )
                                                }
                                                adapter!!.notifyDataSetChanged()
                                            }
                                        }, GroupSearchCardActionListener(this) as Action1<Throwable>
                                    )
                            }
                        }
                    }
                }, { e: Throwable -> ToastUtils.showToast(this, e.message); finish() })
            }
        }
        if (finishThis) {
            // Example: an err_msg of "" or a non-String value falls back to network_error, while
            // "Forum closed" is shown as it is.
            val message: String = if (event.params["err_msg"] is String) {
                val errMsg = event.params["err_msg"] as String
                if (StringUtils.isNotEmpty(errMsg)) errMsg else getString(
                    R.string.network_error
                )
            } else {
                getString(R.string.network_error)
            }
            ToastUtils.showToast(this, message)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            // Hides the keyboard before the default home handling runs.
            ActivityUtils.hideKeyboard(this, searchEdit)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every path ends in hideProgress, either directly or through compose. On the error path that
     * happens only when the activity is a BaseActivity. A null fetch result, or one that led to
     * the login dialog, is not cached, so the next tap fetches again.
     */
    fun checkPostPermission(sytaria: Sytaria, forumStatus: ForumStatus) {
        showProgress(getString(R.string.processing))
        // The permission fetch runs only for an uncached, unprotected sytaria. Otherwise the
        // cached entry is used, and it may be null.
        if (permissionCache[sytaria.sytariaId] == null && !sytaria.isProtected) {
            val topicEngineHolder = TopicEngineHolder(this, forumStatus)
            val topicLoader = TopicLoader(topicEngineHolder, sytaria.sytariaId)
            val observable = Observable.create<ParsedResult?>(
                topicLoader as Action1<Emitter<ParsedResult?>>,
                Emitter.BackpressureMode.BUFFER
            )
                .subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).compose(
                    bindToLifecycle()
                )
            observable.subscribe({ parsedResult: ParsedResult? ->
                hideProgress()
                if (parsedResult != null) {
                    // In this case the result is not cached, and compose still runs afterwards.
                    // Because canPost is false, compose then also shows the no-permission toast. A
                    // logged-in user without post rights is cached, so later taps go straight to
                    // the toast without a fetch.
                    if (!parsedResult.canPost && !forumStatus.isLogin) {
                        AlertDialogHelper(this).showLoginDialog(
                            forumStatus,
                            GroupSearchSytariaCallback(this, sytaria)
                        )
                    } else {
                        permissionCache[sytaria.sytariaId] = parsedResult
                    }
                }
                ComposeLauncher.compose(
                    composeChannel,
                    this,
                    parsedResult,
                    sytaria,
                    forumStatus,
                    isShare
                )
            }, {
                // Without the sub-forum's permissions the composer opens without them.
                ComposeLauncher.compose(composeChannel, this, null, sytaria, forumStatus, isShare)
            })
        } else {
            // A protected sytaria never has a cache entry, so it always reaches compose with
            // null. That opens the composer without poll or prefix data.
            hideProgress()
            ComposeLauncher.compose(
                composeChannel,
                this,
                permissionCache[sytaria.sytariaId],
                sytaria,
                forumStatus,
                isShare
            )
        }
    }

    object ComposeLauncher {
        fun launch(activity: Activity, forumStatus: ForumStatus, isShare: Boolean) {
            // Composing is allowed for a normal logged-in user or when the forum isTtg. Anyone
            // else gets the error dialog and nothing is launched.
            val canReplyFlag =
                forumStatus.isNormalLoginUser || forumStatus.melvodexForum.isTtg
            if (!canReplyFlag) {
                AppUtils.showErrorDialog(activity, forumStatus)
            }
            if (canReplyFlag) {
                // Lite mode skips sytaria selection and opens the composer directly. Otherwise
                // this picker is opened for request 2002, which onActivityResult forwards back.
                if (forumStatus.isLiteMode) {
                    val intent = Intent(activity, CreateTopicActivity::class.java)
                    intent.putExtra("melvodex_forum_id", forumStatus.id)
                    // The lite-mode composer always gets channel 1 and track value 100, and does
                    // not receive isShare.
                    intent.putExtra("compose_channel", 1)
                    intent.putExtra("trackevent_value", 100)
                    activity.startActivity(intent)
                } else {
                    val intent =
                        Intent(activity, GroupSearchSytariaToComposeTopicActivity::class.java)
                    intent.putExtra("melvodex_forum_id", forumStatus.id)
                    intent.putExtra("isShare", isShare)
                    intent.putExtra("compose_channel", 1)
                    activity.startActivityForResult(
                        intent,
                        2002
                    )
                }
            }
        }

        /**
         * Picks one of three outcomes from parsedResult: no data, allowed to post, or refused.
         */
        fun compose(
            composeChannel: Int,
            activity: Activity,
            parsedResult: ParsedResult?,
            sytaria: Sytaria,
            forumStatus: ForumStatus,
            isShare: Boolean
        ) {
            // With no permission data, the progress shown by checkPostPermission is
            // hidden here. The composer then opens with polls off, no prefixes and the given
            // channel.
            if (parsedResult == null) {
                if (activity is BaseActivity) {
                    activity.hideProgress()
                }
                // No poll, null prefixes and the -1 argument, matching the no-permission-data
                // case.
                CreateTopicActivity.startWithChannel(
                    activity,
                    forumStatus,
                    sytaria,
                    false,
                    null,
                    -1,
                    composeChannel
                )
            } else if (parsedResult.canPost) {
                // When the sytaria has prefixes and the r_2.l0 check on them holds, the user
                // picks a prefix in a dialog first. CreateTopicClickListener carries all arguments
                // to start the composer afterwards.
                if (parsedResult.isRequirePrefix && r_2.l0(
                        parsedResult.prefixes
                    )
                ) {
                    SytariaFragment.showPrefixDialog(
                        activity,
                        parsedResult.prefixes,
                        CreateTopicClickListener(
                            composeChannel,
                            activity,
                            parsedResult,
                            sytaria,
                            forumStatus,
                            isShare
                        )
                    ).show()
                } else {
                    // The prefix list is built unless the r_2.U check on the prefixes holds, in
                    // which case the composer gets null.
                    val mPrefixList =
                        if (r_2.U(parsedResult.prefixes)) null else SytariaFragment.buildPrefixList(
                            activity,
                            parsedResult.prefixes,
                            parsedResult.isRequirePrefix
                        )
                    // Launch always sets channel 1 for this screen, so that path shares the
                    // isShare flag. The intent default of 0 routes to startWithChannel instead.
                    if (1 == composeChannel) {
                        CreateTopicActivity.startWithShare(
                            activity,
                            forumStatus,
                            isShare,
                            sytaria,
                            parsedResult.isCanCreatePoll,
                            mPrefixList,
                            -1
                        )
                    } else {
                        CreateTopicActivity.startWithChannel(
                            activity,
                            forumStatus,
                            sytaria,
                            parsedResult.isCanCreatePoll,
                            mPrefixList,
                            -1,
                            composeChannel
                        )
                    }
                }
            } else {
                // canPost false ends here with a toast and no composer.
                ToastUtils.showToast(
                    activity,
                    activity.getString(R.string.compose_cannotpost_noenough_permission)
                )
            }
        }
    }
}
