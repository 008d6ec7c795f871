/*
 * Shows a scrolling, paged feed of cards in a RecyclerView under a pull-to-refresh layout, inside
 * an AccountEntryActivity host. onCreateView finds the views, and onActivityCreated wires the
 * adapter, listeners and swipe layout, then starts the first load once the fragment is visible.
 * loadFeed(true) fetches page 1 on an IO thread and replaces the adapter's list. loadNextPage
 * appends later pages using the shared page, cursor, loading and reachedEnd fields, which keep one
 * load at a time. Card callbacks and app events edit the adapter's dataList in place and notify
 * the adapter, or start other screens through the host.
 */
package app.feed

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.preference.PreferenceManager
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment
import app.feed.card.CardActionListener
import app.feed.card.CardActionTracker
import app.feed.card.CardClickListener
import app.feed.card.CardItemListener
import app.feed.card.CardMoreListener
import app.feed.card.SharedViewPool
import app.feed.data.FeedLoader
import app.feed.data.LoadFeedPageAction
import app.model.FeedForumItem
import app.account2.FollowManager
import app.forum.ForumFollowManager
import app.forum.order.AppUtils
import app.rx.lifecycle.UntilEventObservableTransformer
import app.session.UserSession
import app.settings.ForumSettingsUtils
import signin.SignInUtil
import app.thread.ForumIntentBuilder
import app.util.AppEvent2
import app.util.StringUtils
import app.util.ThemeUtils2
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity
import com.syledor.tapatalkpro.activity.forum.newtopic.ButtonActionListener
import com.syledor.tapatalkpro.bean.BlogListItem
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel
import com.syledor.tapatalkpro.dialog.WelcomeCardDismissListener
import com.syledor.tapatalkpro.dialog.WelcomeCardHelper
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.network.action.ForumFetchAction
import com.melvodex.base.util.OpenForumProfileBuilder.ProfileParams
import com.melvodex.postlib.model.Topic
import com.melvodex.postlib.model.TopicReplyInfoBean
import com.melvodex.trinitunercomv3forums.R
import com.trello.rxlifecycle.android.FragmentEvent
import forum.home.DismissCancelClickListener
import forum.home.DismissForumClickListener
import forum.home.MoreActionDialog
import forum.home.RecommendCardHandler
import forum.home.SearchCardActionHandler
import java.lang.ref.WeakReference
import kotlin.jvm.internal.r_2
import me.relex.circleindicator.CircleIndicator
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * The fragment is its own adapter listener for all five card callbacks and its own refresh
 * listener, so every card tap and pull gesture comes back to one of the methods below. As
 * SwipeRefreshController it also lets the host turn pull-to-refresh off and on.
 */
class FeedFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, AccountEntryActivity.SwipeRefreshController,
    CardActionListener, CardClickListener, CardMoreListener, CardItemListener, FeedCallback {

    lateinit var layoutManager: CustomizeLinearLayoutManager
    lateinit var accountActivity: AccountEntryActivity
    var recyclerView: RecyclerView? = null
    var progressView: View? = null
    var swipeRefreshLayout: MultiSwipeRefreshLayout? = null
    @JvmField
    var adapter: FeedCardAdapter? = null
    lateinit var dataLoader: FeedLoader
    /**
     * Next-page token taken from the last result. It is sent to LoadFeedPageAction together with
     * page, and is left null on a refresh.
     */
    var cursor: String? = null
    /**
     * Number of the next page to request. A first-page load sets it to 2, and each non-empty next
     * page adds one.
     */
    var page = 1
    @JvmField
    var loading = false
    /**
     * Set by disableSwipeRefresh and consumed by enableSwipeRefresh, which then sends one
     * synthetic touch to the layout.
     */
    var refreshPending = false
    /**
     * The activity is registered with this manager in onActivityCreated, but only when there is no
     * saved state.
     */
    val bus: FollowManager = FollowManager.Holder.INSTANCE
    /**
     * Makes sure the first loadFeed(true) happens only once, whether onActivityCreated or
     * setUserVisibleHint finds the fragment visible and set up first.
     */
    var initialLoadDone = false
    /**
     * Set in onActivityCreated. setUserVisibleHint reads it so it does not touch the views or the
     * loader before they exist.
     */
    var viewCreated = false
    @JvmField
    var reachedEnd = false
    @JvmField
    var ready = false
    /**
     * Kept in a field so onDestroy can remove the same listener. It stays null if creating it
     * fails.
     */
    var scrollListener: VipAdScrollListener? = null
    /**
     * Built at the end of onActivityCreated. onActivityResult and the sign-in events call into it,
     * so they need that setup to have run first.
     */
    lateinit var activityResultHelper: SignInUtil

    /**
     * Re-binds the cards that show forum state and leaves the other rows alone. The onEvent forum
     * events pass false, and a configuration change passes true so RecentForums cards are included
     * as well. Example: for a list of [quick-action marker, Topic, other card, MelvodexForum],
     * positions 1 and 3 are emitted, giving notifyItemChanged(1) and notifyItemChanged(3).
     */
    fun notifyItemsChanged(canUpdateForGroup: Boolean) {
        // The source emits adapter positions, with -1 meaning "nothing to update". The work runs
        // on the main thread, where the list is changed, and updates apply there too. It is bound
        // to the activity lifecycle, and errors are ignored.
        Observable.create<Any?>({ emitter ->
            // the positions of the cards that show a forum (its login state, its groups' order)
            val items = adapter!!.dataList
            // The list is read when the subscription starts, so the indices match the adapter
            // contents at that moment on the main thread.
            for (i in items.indices) {
                val item = items[i]
                if (item is Topic || item is MelvodexForum || (canUpdateForGroup && item is FeedLoader.RecentForums)) emitter.onNext(i)
            }
            emitter.onCompleted()
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(accountActivity.bindToLifecycle())
                .subscribe(object : Subscriber<Any?>() {
                override fun onCompleted() {}
                override fun onError(e: Throwable) {}
                override fun onNext(o: Any?) {
                    // The emitter is typed Any?, so each value is cast back to the Int index that
                    // was emitted above.
                    val integer = o as Int
                    if (integer != -1) {
                        adapter!!.notifyItemChanged(integer)
                    }
                }
            })
    }

    /**
     * Handles a card header's "see more" action. Every call is tracked with the label "All" before
     * it is dispatched by name, and names not listed here are only tracked.
     */
    override fun onAction(cardActionName: CardActionName, `object`: Any?, position: Int) {
        CardActionTracker.track(cardActionName, "All")
        val host = accountActivity
        val adapter = adapter
        when (cardActionName) {
            CardActionName.TrendingCard_Trending_Discussion_SeeMore, CardActionName.TrendingCard_Feed_ForumTrendingSeeMore, CardActionName.TrendingCard_Feed_NewArticlesSeeMore -> RecommendCardHandler.handle(`object`, host, adapter)
            // Applies only when the row at position is a FeedRecommendDataModel. Its forumID is
            // resolved to a forum through the adapter, and if no forum is found nothing opens. The
            // adapter must be non-null here.
            CardActionName.TrendingCard_Feed_ForumFeed_Gallery_SeeMoreAction -> if (adapter!!.dataList[position] is FeedRecommendDataModel) {
                val melvodexForum = adapter.findMelvodexForum((adapter.dataList[position] as FeedRecommendDataModel).forumID)
                if (melvodexForum != null) {
                    val intent = Intent(host, FeedGalleryActivity::class.java)
                    intent.putExtra("melvodex_forum_id", melvodexForum.id)
                    host.startActivity(intent)
                    app.forum.AppUtils.animateActivityIn(host)
                }
            }
            // Opens the popular list with the extra "type" set to 2 as it stands.
            CardActionName.TrendingCard_Global_TrendingSeeMore -> {
                val intent = Intent(host, SeeMorePopularActivity::class.java)
                intent.putExtra("type", 2)
                host.startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * A null object returns before tracking, so those taps are neither logged nor handled. Other
     * taps are tracked as "Cell" and passed whole to SearchCardActionHandler.
     */
    override fun onCardEvent(cardActionName: CardActionName?, `object`: Any?, position: Int) {
        `object`?: return
        CardActionTracker.track(cardActionName, "Cell")

        SearchCardActionHandler.handle(cardActionName, `object`, accountActivity, adapter)
    }

    /**
     * Handles a card's overflow ("More") action, tracked as "More". Each recognised name opens a
     * dialog, and the dialog's button listeners carry the position and adapter so they can change
     * the list later.
     */
    override fun onCardAction(cardActionName: CardActionName, `object`: Any?, position: Int) {
        CardActionTracker.track(cardActionName, "More")
        val activity = accountActivity
        val adapter = adapter
        when (cardActionName) {
            CardActionName.FeedPersonalizeMelvodexCard_MoreAction, CardActionName.TrendingCard_Global_TrendingHeadMore -> MoreActionDialog.show(activity, cardActionName, position, "", adapter)
            // Asks for confirmation before showing less of a recommended forum. The positive
            // button gets the position, activity, adapter and card object.
            CardActionName.TrendingCard_Feed_Recommend_Forum_MoreAction -> {
                val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
                builder.setTitle(R.string.showless)
                builder.setPositiveButton(R.string.yes, FeedRecommendClickListener(position, activity, adapter, `object`))
                builder.setNegativeButton(R.string.cancel, ButtonActionListener(1))
                builder.create().show()
            }
            // Builds a dismiss dialog for a forum-specific card, and only when the object is a
            // FeedRecommendDataModel.
            CardActionName.TrendingCard_Feed_ForumFeed_Gallery_MoreAction, CardActionName.TrendingCard_Feed_ForumTrendingHeadMore, CardActionName.TrendingCard_Feed_NewArticlesHeadMore -> if (`object` is FeedRecommendDataModel) {
                val title: String
                val positiveStr: Int
                val forumId = `object`.forumID
                val forumName = `object`.forumName
                // With a forum name, the title quotes it and the button reads "dismiss". For
                // example, forumName Cars gives the title format filled with "\"Cars\"". With no
                // name, both the title and the button fall back to the generic show-less and yes
                // strings.
                val hasName = !StringUtils.isEmpty(forumName)
                positiveStr = if (hasName) R.string.dismiss else R.string.yes
                title = if (hasName) activity.getString(R.string.leftright_card_moredialog_title, "\"$forumName\"") else activity.getString(R.string.showless)
                // The editor is not committed here. It is handed to DismissForumClickListener
                // along with the forum id, the action name and the position.
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
                val editor = sharedPreferences.edit()
                val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
                // The title view is inflated with no parent because the dialog builder attaches
                // it.
                val finalTitle = LayoutInflater.from(activity).inflate(R.layout.feedcard_dialog_title_textview, null)
                val textView = finalTitle.findViewById<TextView>(R.id.feedcard_dialog_title)
                textView.text = title
                builder.setCustomTitle(finalTitle)
                builder.setPositiveButton(positiveStr, DismissForumClickListener(position, activity, editor, cardActionName, adapter, forumId))
                builder.setNegativeButton(R.string.cancel, DismissCancelClickListener())
                builder.create().show()
            }
            else -> {
            }
        }
    }

    /**
     * Works in two steps: it first picks analytics labels for the action, then it dispatches on
     * the same action name. A null name skips the logging, and the second when falls to its empty
     * else.
     */
    override fun onCardItemAction(cardActionName: CardActionName?, `object`: Any?, position: Int) {
        if (cardActionName != null) {
            // Defaults are: action "Button", event "global_shortcut_click", and no card type. Each
            // branch below overrides some of them, and a branch that clears mEventName moves the
            // call from logEventWithValue to trackFeedCardView.
            var mCardAction: String? = "Button"
            var mCardType: String? = null
            var mEventName: String? = "global_shortcut_click"
            when (cardActionName) {
                CardActionName.TrendingCard_Group_Card_ViewAll -> {
                    mCardAction = "All"
                    mEventName = null
                    mCardType = "Group"
                }
                CardActionName.FeedFollowForumCard_FollowAction -> {
                    mCardType = (`object` as? FeedForumItem)?.feedType
                    mEventName = null
                }
                CardActionName.FeedFollowForumCard_MoreAction, CardActionName.DiscussionCard_MoreAction -> {
                    mCardType = if (`object` is Topic) {
                        `object`.feedType
                    } else if (`object` is FeedForumItem) {
                        `object`.feedType
                    } else {
                        null
                    }
                    mCardAction = "More"
                    mEventName = null
                }
                CardActionName.DiscussionCard_UserHeaderIconClickAction -> {
                    mCardType = (`object` as? Topic)?.feedType
                    mCardAction = "Avatar"
                    mEventName = null
                }
                CardActionName.TrendingCard_Group_Card_Open_MelvodexForum, CardActionName.TrendingCard_Group_Card_Add_More -> {
                    mCardAction = "Cell"
                    mEventName = null
                    mCardType = "Group"
                }
                CardActionName.TrendingCard_Group_Card_Get_Started -> {
                    mEventName = null
                    mCardType = "Group"
                }
                CardActionName.FeedQuickAction_CreateGroup -> {
                    mCardType = "Type"
                    mCardAction = "Group"
                }
                CardActionName.FeedQuickAction_CreateMsg -> {
                    mCardAction = "PM"
                    mCardType = "Type"
                }
                CardActionName.FeedQuickAction_CreateTopic -> {
                    mCardAction = "Topic"
                    mCardType = "Type"
                }
                CardActionName.FeedQuickAction_CreatePhoto -> {
                    mCardAction = "Photo"
                    mCardType = "Type"
                }
                else -> {
                    mCardAction = null
                    mEventName = null
                }
            }
            // Logging needs both a type and an action. For example, FeedQuickAction_CreateTopic
            // keeps the default event and logs ("global_shortcut_click", "Type", "Topic").
            // FollowAction on a non-FeedForumItem has no type and logs nothing, and the else
            // branch clears the action, so it logs nothing too.
            if (StringUtils.isNotEmpty(mCardType) && StringUtils.isNotEmpty(mCardAction)) {
                if (StringUtils.isNotEmpty(mEventName)) {
                    MelvodexTracker.getInstance().logEventWithValue(mEventName, mCardType, mCardAction)
                } else {
                    MelvodexTracker.getInstance().trackFeedCardView(mCardType, mCardAction)
                }
            }
        }
        val activity = accountActivity
        val adapter = adapter
        when (cardActionName) {
            CardActionName.TrendingCard_Group_Card_ViewAll, CardActionName.TrendingCard_Group_Card_NUM_30_More -> activity.showAllGroups()
            CardActionName.FindFriendCard_GetStartAction -> activity.openFindFriends()
            // Only a FeedForumItem whose feedType is "follows_forum_feed" starts the unfollow
            // confirmation. Its result goes to RefreshSubscriber with the adapter, bound to the
            // activity lifecycle. Other feed types do nothing here.
            CardActionName.FeedFollowForumCard_FollowAction -> if (`object` is FeedForumItem) {
                val melvodexForum = `object`.melvodexForum
                if ("follows_forum_feed" == `object`.feedType) {
                    ForumFollowManager(activity)
                            .confirmUnfollow(melvodexForum)
                            .compose(activity.bindToLifecycle())
                            .subscribe(RefreshSubscriber(adapter))
                }
            }
            CardActionName.FeedFollowForumCard_ItemClickAction, CardActionName.FeedLikePhotoCard_ItemClickAction, CardActionName.DiscussionCard_ItemClickAction -> FeedItemOpener.openFeedItem(activity, `object`, true)
            // The same overflow names were tracked as "More" above. Here they open the share flow,
            // which is given the adapter.
            CardActionName.FeedFollowForumCard_MoreAction, CardActionName.DiscussionCard_MoreAction -> FeedItemOpener.shareFeedItem(activity, `object`, adapter)
            CardActionName.FeedPersonalizeMelvodexCard_PersonalizeAction -> {
                val intent = Intent(activity, ObInterestActivity::class.java)
                intent.putExtra("key_data_from", "type_for_feed")
                activity.startActivity(intent)
            }
            // The object must be a Topic here, because the cast is not checked and any other type
            // throws.
            CardActionName.DiscussionCard_ReplyArea_ClickAction -> FeedItemOpener.openTopicFeed(activity, `object` as Topic, true)
            // Picks whose profile to open. Like and thank posts use the followed user's id and
            // avatar. Other topics use the first reply's user when the replyList check passes, and
            // otherwise the topic author.
            CardActionName.DiscussionCard_UserHeaderIconClickAction -> if (`object` is Topic) {
                val userIconUrl: String?
                val userId: String?
                val userName: String?
                if ("like_post" != `object`.feedType && "thank_post" != `object`.feedType) {
                    if (r_2.l0(`object`.replyList)) {
                        userIconUrl = (`object`.replyList[0] as TopicReplyInfoBean).userIconUrl
                        userId = (`object`.replyList[0] as TopicReplyInfoBean).userId
                        userName = (`object`.replyList[0] as TopicReplyInfoBean)
                                .userName
                    } else {
                        userId = `object`.authorId
                        userIconUrl = `object`.iconUrl
                        userName = `object`.displayUsername
                    }
                } else {
                    userId = `object`.followUserId
                    userIconUrl = `object`.followUserAvatar
                    userName = `object`.displayUsername
                }
                val forumIdinsert = r_2.s0(`object`.melvodexForumId)
                val params = ProfileParams()
                // The profile screen is reached through a VIEW intent on
                // "<package>://profile/view_forum_profile". The forum id goes both into an extra
                // and into ProfileParams, which is attached as "forum_profile".
                val intent = AppUtils.createIntent("android.intent.action.VIEW")
                intent.data = Uri.parse(activity.applicationContext.packageName + "://profile/view_forum_profile")
                params.forumId = forumIdinsert
                intent.putExtra("melvodex_forum_id", forumIdinsert)
                params.userName = userName
                params.userId = userId
                params.avatarUrl = userIconUrl
                params.fromFeed = false
                intent.putExtra("forum_profile", params)
                // The request code is read from the new ProfileParams. When it is non-zero, the
                // result returns to the activity through startActivityForResult; when it is zero,
                // the screen is simply started.
                val requestCode = params.requestCode
                if (requestCode != 0) {
                    activity.startActivityForResult(intent, requestCode)
                } else {
                    activity.startActivity(intent)
                }
            } else if (`object` is BlogListItem) {
                // For a BlogListItem, only forum-feed topics open a profile, marked fromFeed =
                // true and sent with no avatar. Any other blog item does nothing.
                if (`object`.isForumFeedTopic) {
                    val forumIdinsert = `object`.melvodexForum.id
                    val params = ProfileParams()
                    val intent = AppUtils.createIntent("android.intent.action.VIEW")
                    intent.data = Uri.parse(activity.applicationContext.packageName + "://profile/view_forum_profile")
                    params.forumId = forumIdinsert
                    intent.putExtra("melvodex_forum_id", forumIdinsert)
                    params.userName = `object`.userName
                    params.userId = `object`.userId
                    params.fromFeed = true
                    intent.putExtra("forum_profile", params)
                    val requestCode = params.requestCode
                    if (requestCode != 0) {
                        activity.startActivityForResult(intent, requestCode)
                    } else {
                        activity.startActivity(intent)
                    }
                }
            }
            // The forum header opens the forum directly when the object already holds it. When
            // only a non-empty id is known, the forum is fetched first and the result goes to
            // ImageSaver. With neither, nothing happens. Search-tag cards are not tracked.
            CardActionName.DiscussionCard_ForumHeaderIconClickAction -> if (`object` is Topic) {
                if (!`object`.isSearchTagCard) {
                    MelvodexTracker.getInstance().trackFeedCardView(`object`.feedType, "Avatar")
                }
                val melvodexForum = `object`.melvodexForum
                if (melvodexForum != null) {
                    ForumIntentBuilder(activity, melvodexForum).launch()
                } else if (!StringUtils.isEmpty(`object`.melvodexForumId)) {
                    ForumFetchAction(activity)
                            .fetch(`object`.melvodexForumId, ImageSaver(activity))
                }
            }
            else if (`object` is BlogListItem) {
                if (`object`.melvodexForum != null) {
                    ForumIntentBuilder(activity, `object`.melvodexForum).launch()
                } else if (!StringUtils.isEmpty(`object`.melvodexForumId)) {
                    ForumFetchAction(activity)
                            .fetch(`object`.melvodexForumId, ImageSaver(activity))
                }
            }
            CardActionName.TrendingCard_Group_Card_Open_MelvodexForum -> if (`object` is MelvodexForum) {
                ForumIntentBuilder(activity, `object`).launch()
            }
            CardActionName.TrendingCard_Group_Card_Add_More, CardActionName.TrendingCard_Group_Card_Get_Started -> {
                activity.startActivity(Intent(activity, TKSearchContainerActivity::class.java))
            }
            // A tap on the gallery logo runs the same RecommendCardHandler as "see more", but only
            // when the row at position is a FeedRecommendDataModel.
            CardActionName.GalleryCard_Group_Logo_Clicked -> if (adapter!!.dataList[position] is FeedRecommendDataModel) {
                RecommendCardHandler.handle(adapter.dataList[position], activity, adapter)
            }
            CardActionName.FeedQuickAction_CreateGroup -> activity.createGroup()
            CardActionName.FeedQuickAction_CreateMsg -> activity.composeMessage(true)
            CardActionName.FeedQuickAction_CreateTopic -> {
                activity.startActivity(Intent(activity, TKSelectForumToComposeTopicActivity::class.java))
            }
            CardActionName.FeedQuickAction_CreatePhoto -> activity.createPhotoTopic()
            else -> {
            }
        }
    }

    /**
     * Called by the host through SwipeRefreshController. Turning pull-to-refresh off is
     * remembered, so the next enableSwipeRefresh also sends a touch event.
     */
    override fun disableSwipeRefresh() {
        swipeRefreshLayout!!.isEnabled = false
        refreshPending = true
    }


    /**
     * Order matters: the host, the loader and viewCreated are set, the swipe listener is attached,
     * stale preferences are pruned, the list is wired, the first load may start, the welcome card
     * may show, and the sign-in helper is created last. It assumes onCreateView already found the
     * views, because they are dereferenced with !!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be an AccountEntryActivity; any other activity makes this cast throw.
        accountActivity = getActivity() as AccountEntryActivity
        if (savedInstanceState != null) {
            savedInstanceState.getStringArrayList("ids")
        } else {
            bus.register(accountActivity)
        }
        dataLoader = FeedLoader(accountActivity)
        viewCreated = true
        swipeRefreshLayout!!.setOnRefreshListener(this)
        // Because the full-screen progress view starts visible, the first setRefreshing call below
        // passes false and the swipe spinner is not shown on top of it.
        progressView!!.visibility = View.VISIBLE
        val activity = accountActivity
        // drop dismissed-forum entries ("fid-time") older than 30 days
        if (PreferenceManager.getDefaultSharedPreferences(activity).contains("main_feed_dimiss_fids")) {
            // The stored set is copied into a new HashSet so entries can be removed while
            // iterating and the edited copy can be written back.
            val dismissedSet = HashSet(PreferenceManager.getDefaultSharedPreferences(activity)
                    .getStringSet("main_feed_dimiss_fids", HashSet())!!)
            val iterator = dismissedSet.iterator()
            while (iterator.hasNext()) {
                // Each entry should be "fid-time". Entries that do not split into exactly two
                // parts are kept unchanged.
                val s = iterator.next().split("-").dropLastWhile { it.isEmpty() }
                if (s.size == 2) {
                    val timeStr = s[1]
                    var time = 0L
                    try {
                        // A time that cannot be parsed stays 0, so now minus 0 passes the limit
                        // and the entry is dropped.
                        time = timeStr.toLong()
                    } catch (e: Exception) {
                    }
                    // 2592000000 ms is 30 × 24 × 3600 × 1000. For example, an entry "42-1000"
                    // checked at time 2592001000 has a difference of exactly 2592000000, so it is
                    // removed.
                    if (System.currentTimeMillis() - time >= 2592000000L) {
                        iterator.remove()
                    }
                }
            }
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit()
                    .putStringSet("main_feed_dimiss_fids", dismissedSet)
                    .apply()
        }

        layoutManager = CustomizeLinearLayoutManager()
        layoutManager.scrollEnabled = true
        recyclerView!!.layoutManager = layoutManager

        val feedAdapter = FeedCardAdapter(accountActivity, null)
        adapter = feedAdapter
        // The fragment registers itself for every adapter callback, so all card events end up in
        // onAction, onCardAction, onCardEvent or onCardItemAction.
        feedAdapter.cardClickListener = this
        feedAdapter.moreActionListener = this
        feedAdapter.headIconListener = this
        feedAdapter.actionListener = this
        feedAdapter.seeMoreListener = this
        // shared pool sizes per card view type
        val viewPoolHolder = SharedViewPool.Holder.INSTANCE
        val pool = viewPoolHolder.pool
        pool.setMaxRecycledViews(16777479, 2)
        pool.setMaxRecycledViews(16777475, 2)
        pool.setMaxRecycledViews(16777217, 5)
        pool.setMaxRecycledViews(16777218, 5)
        pool.setMaxRecycledViews(16777221, 5)
        pool.setMaxRecycledViews(16777222, 5)
        pool.setMaxRecycledViews(16777223, 5)
        pool.setMaxRecycledViews(16777219, 5)
        pool.setMaxRecycledViews(16781314, 5)
        pool.setMaxRecycledViews(16777231, 5)
        recyclerView!!.setRecycledViewPool(viewPoolHolder.pool)
        recyclerView!!.adapter = adapter
        // If the scroll listener cannot be created, the exception is swallowed. The field then
        // stays null, no listener is added, and onDestroy's let skips removing it.
        try {
            scrollListener = VipAdScrollListener(this, layoutManager)
            recyclerView!!.addOnScrollListener(scrollListener!!)
        } catch (e: Exception) {
        }
        swipeRefreshLayout?.let {
            it.setProgressViewEndTarget(false, accountActivity.resources.getDimensionPixelOffset(R.dimen.feed_swipe_height))
            it.setColorSchemeResources(*ThemeUtils2.getRefreshColors())
            // ScrollChildChecker lets the layout ask whether the list can still scroll up before
            // it starts a pull.
            it.setCanChildScrollUp(ScrollChildChecker(this))
        }
        // Starts the first load here only if the fragment is already visible; otherwise
        // setUserVisibleHint starts it later. The spinner is shown only when the full-screen
        // progress is hidden.
        if (userVisibleHint && !initialLoadDone) {
            initialLoadDone = true
            swipeRefreshLayout!!.setRefreshing(progressView!!.visibility != View.VISIBLE)
            loadFeed(true)
        }
        val host = accountActivity
        // A stored close time of 0 means the card was never closed, so it should show. A close
        // time more than 30 days old, or one later than the current clock, also lets it show
        // again.
        val originTime = host.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).getLong("feed_welcomecard_close_time", 0)
        var needShowCard = originTime == 0L

        if (!needShowCard){
            if (System.currentTimeMillis() - originTime > DateUtils.DAY_IN_MILLIS * 30) {
                needShowCard = true
            }
            if (System.currentTimeMillis() < originTime) {
                needShowCard = true;
            }
        }
        val showTimes = host.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).getInt("FEED_WELCOME_CARD_SHOW_TIMES", 0)
        // The show count rises each time the dialog is built. For example, showTimes 4 shows the
        // card and stores 5, after which it is never shown again.
        if (needShowCard && showTimes < 5) {
            // the welcome card is shown at most five times
            val layout = LayoutInflater.from(host).inflate(R.layout.welcomecard_dialog_view, null) as RelativeLayout
            val viewPager = layout.findViewById<ViewPager>(R.id.feed_welcomecard_viewpager)
            val indicator = layout.findViewById<CircleIndicator>(R.id.pager_indicator)
            val closeBtn = layout.findViewById<View>(com.smaato.sdk.R.id.close)
            val onboardingHelper = WelcomeCardHelper(host, viewPager, indicator)
            // All four pages are created before the pager adapter is built. The indicator then
            // observes the adapter so its dots follow data changes.
            onboardingHelper.firstPage = onboardingHelper.createPageView(0)
            onboardingHelper.secondPage = onboardingHelper.createPageView(1)
            onboardingHelper.thirdPage = onboardingHelper.createPageView(2)
            onboardingHelper.forthPage = onboardingHelper.createPageView(3)
            viewPager.setOffscreenPageLimit(1)
            onboardingHelper.adapter = onboardingHelper.WelcomePagerAdapter()
            viewPager.setAdapter(onboardingHelper.adapter)
            indicator.setViewPager(viewPager)
            onboardingHelper.adapter.registerDataSetObserver(indicator.getDataSetObserver())
            // The dialog can also be cancelled with back or an outside tap. The close time is
            // stored only in the close button's handler below.
            val dialog = AlertDialog.Builder(host).setView(layout).setCancelable(true).setOnDismissListener(
                WelcomeCardDismissListener(host)
            ).create()
            dialog.show()
            closeBtn.setOnClickListener {
                dialog.dismiss()
                AppUtils.putCurrentTime(host.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).edit(), "feed_welcomecard_close_time")
            }
            host.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).edit().putInt(
                "FEED_WELCOME_CARD_SHOW_TIMES",
                showTimes + 1
            ).apply()
        }
        // On successful sign-in, the host is marked needRefresh and its onResume is called
        // directly, then the feed tab reloads and the group tab refreshes. The
        // "Event_name_feed_sign_success" event does the same.
        activityResultHelper = SignInUtil(accountActivity)
        activityResultHelper.callback = object : SignInUtil.SignInCallback {
            override fun onSignInResult(signInSuccess: Boolean) {
                activityResultHelper.dismissProgress()
                if (signInSuccess) {
                    val signedInActivity = accountActivity
                    signedInActivity.needRefresh = true
                    signedInActivity.onResume()
                    signedInActivity.feedTabFragment.reloadFeed()
                    signedInActivity.groupTabFragment.refresh()
                }
            }
        }
    }

    /**
     * Passes every result on to the sign-in helper. That helper is lateinit, so a result arriving
     * before onActivityCreated would throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Re-applies the horizontal margin as padding, then rebinds the whole list. It also runs
     * notifyItemsChanged(true), so RecentForums cards are updated as well.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (recyclerView != null) {
            val activityMargin =
                resources.getDimension(R.dimen.activity_lone_horizontal_margin).toInt()
            recyclerView!!.setPadding(activityMargin, 0, activityMargin, 0)
            val adapter = adapter
            if (adapter != null) {
                adapter.notifyDataSetChanged()
            }
            notifyItemsChanged(true)
        }
    }

    /**
     * Only inflates the layout and stores the three views. All wiring happens later, in
     * onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ics_feed_layout, container, false)
        recyclerView = view.findViewById<View>(R.id.feedfragment_listview) as RecyclerView
        progressView = view.findViewById(R.id.fullscreen_progress_lay)
        swipeRefreshLayout = view.findViewById<View>(R.id.swipe_refresh_layout) as MultiSwipeRefreshLayout
        return view
    }

    /**
     * Detaches the scroll listener and the child-scroll callback that onActivityCreated attached,
     * if the views exist.
     */
    override fun onDestroy() {
        super.onDestroy()
        val recyclerView = recyclerView
        if (recyclerView != null) {
            scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        }
        val swipeRefreshLayout = swipeRefreshLayout
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.canChildScrollUpCallback = null
        }
    }

    override fun onEvent(event: AppEvent2) {
        when (event.eventName) {
            "com.syledor.tapatalkpro.activity|au_get_info_action_result", "com.syledor.tapatalkpro.activity|update_forum_login_status", "com.syledor.tapatalkpro.activity|update_forum_list", "com.syledor.tapatalkpro.activity|_update_groups_card_sort_type" -> notifyItemsChanged(false)

            "com.syledor.tapatalkpro.activity|_unfollow_user" -> {
                // Removes Topic cards tied to the unfollowed user. A card is removed when its
                // forum id equals fid and either its author or the first reply's user equals fuid,
                // or when ttAuid equals auid. Example: fid 7 and fuid 9 remove a topic with forum
                // id "7" and author "9". After a removal the index is not advanced, so the item
                // that shifts into slot i is checked next.
                val userBean = event.params["user_bean"] as UserBean
                var i = 0
                try {
                    while (i < adapter!!.dataList.size) {
                        if (adapter!!.dataList[i] is Topic) {
                            val topic = adapter!!.dataList[i] as Topic
                            val feedType = topic.feedType
                            when (feedType) {
                                "follows_sytaria_feed", "follows_feed", "follows_forum_feed", "thank_post", "follows_tt_topic", "like_post" -> {
                                    if (topic.melvodexForumId.equals("" + userBean.fid)) {
                                        if (topic.authorId.equals("" + userBean.fuid)) {
                                            adapter!!.dataList.remove(topic)
                                            continue
                                        }
                                        if (r_2.l0(topic.replyList) && ("" + userBean.fuid).equals((topic.replyList[0] as TopicReplyInfoBean).userId)) {
                                            adapter!!.dataList.remove(topic)
                                            continue
                                        }
                                    }
                                    if (topic.ttAuid == userBean.auid) {
                                        adapter!!.dataList.remove(topic)
                                        continue
                                    }
                                }
                            }
                        }
                        i++
                    }
                    adapter!!.notifyDataSetChanged()
                } catch (ignored: Exception) {
                }

            }
            "eventname_save_profile_success",
            "com.syledor.tapatalkpro.activity|confirm_profile_info"
                 ->  {
                // The target card is "registration" for guests whose sign-up card setting is on,
                // and "confirm_email" for signed-in users with an unconfirmed email whose
                // confirm-card setting is on. When neither applies, the event ends here.
                val userSession = UserSession.getInstance()
                val sp = PreferenceManager.getDefaultSharedPreferences(
                        accountActivity
                )
                var targetType = ""
                if (userSession.isGuest()) {
                    if (sp.getBoolean("show_feed_signup_card", true)) {
                        targetType = "registration"
                    }
                } else if (!userSession.isEmailConfirmed() && sp.getBoolean("show_feed_confirm_email_card", true)) {
                    targetType = "confirm_email"
                }
                if (StringUtils.isEmpty(targetType)) {
                    return
                }
                adapter!!.dataList.size
            }
            "com.syledor.tapatalkpro.activity|refresh_feedlist" -> onRefresh()
            "Event_name_feed_sign_success"  -> {
                val activity = accountActivity
                activity.needRefresh = true
                activity.onResume()
                activity.feedTabFragment.reloadFeed()
                activity.groupTabFragment.refresh()
            }
            "purchase_vip_successfully" -> {
                val adapter = adapter
                // The list holds string markers as well as models. The first
                // "vip_subscription_ads" marker is removed, and the list rebinds only when the
                // marker was present.
                if (adapter != null && 0 != adapter.dataList.size && adapter.dataList.contains("vip_subscription_ads")) {
                    adapter.dataList.remove("vip_subscription_ads")
                    adapter.notifyDataSetChanged()
                }
            }
            "Event_name_feed_google_sign" -> activityResultHelper.startGoogleLogin()

            "com.syledor.tapatalkpro.activity|update_sytaria", "com.syledor.tapatalkpro.activity|update_follow_user" -> {
                val adapter = adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
            }
            "com.syledor.tapatalkpro.activity|eventname_remove_feed_recommend_item" -> {
                // Only the first FeedRecommendDataModel with feedType "recommend_forums" is passed
                // to adapter.onResult; the loop stops after it.
                val adapter = adapter
                if (adapter != null) {
                    for (i in adapter.dataList.indices) {
                        val obj = adapter.dataList[i]
                        if (obj is FeedRecommendDataModel
                                && "recommend_forums" == obj.feedType) {
                            adapter.onResult(obj)
                            break
                        }
                    }
                }
            }
            "com.syledor.tapatalkpro.activity|_unsubscribe_sytaria_in_feed" -> {
                // Removes "subscribe_forum" topics whose forum id and sub-forum id both match the
                // event params. As above, the index stays put after a removal so the shifted item
                // is checked next.
                val melvodexForumId = event.params["melvodex_forumid"] as String?
                val sytaRiaId = event.params["subforumid"] as String?
                var i = 0
                while (i < adapter!!.dataList.size) {
                    val item = adapter!!.dataList[i]
                    if (item is Topic) {
                        val topic = item
                        if ("subscribe_forum" == topic.feedType && topic.melvodexForumId.equals(melvodexForumId) && topic
                                        .forumId.equals(sytaRiaId)) {
                            adapter!!.dataList.remove(topic)
                            continue
                        }
                    }
                    i++
                }
                adapter!!.notifyDataSetChanged()
            }
            "Event_name_feed_facebook_sign" -> activityResultHelper.startFacebookLogin()
            else -> {
            }
        }
    }

    /**
     * Turns pull-to-refresh back on. If a disable came before, one ACTION_DOWN at (0,0) stamped
     * with the current uptime is passed to the layout's onTouchEvent and then recycled. This
     * happens once per disable.
     */
    override fun enableSwipeRefresh() {
        swipeRefreshLayout!!.isEnabled = true
        if (refreshPending) {
            refreshPending = false
            val time = SystemClock.uptimeMillis()
            val ev = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
            swipeRefreshLayout!!.onTouchEvent(ev);
            ev.recycle();
        }
    }

    /**
     * The first time the fragment becomes visible after onActivityCreated, it starts the initial
     * load. Each later visible call still clears the "feed" settings flag.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewCreated) {
            if (!initialLoadDone) {
                initialLoadDone = true
                swipeRefreshLayout!!.setRefreshing(progressView!!.visibility != View.VISIBLE)
                loadFeed(true)
            }
            ForumSettingsUtils.setFlag("feed", false)
        }
    }

    /**
     * While a load is running, the pull only stops the spinner. Otherwise the spinner stays on
     * only when the full-screen progress is hidden, and the feed reloads from page 1.
     */
    override fun onRefresh() {
        if (!loading) {
            swipeRefreshLayout!!.setRefreshing(if (progressView!!.visibility != View.VISIBLE) true else false)
            reloadFeed()
        } else {
            swipeRefreshLayout!!.setRefreshing(false)
        }
    }

    /**
     * Sets loading before either path. A refresh requests page 1 with no cursor on an IO thread
     * and delivers the result on the main thread, unsubscribing at DESTROY. A lifecycleSubject is
     * required, or this throws. A non-refresh call hands over to loadNextPage with loading already
     * true.
     */
    fun loadFeed(isRefresh: Boolean) {
        if (loading) return
        loading = true
        if (isRefresh) {
            reachedEnd = false
            page = 1
            val loader = dataLoader
            val observable = Observable.create(LoadFeedPageAction(loader, 1, null), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            val event = FragmentEvent.DESTROY
            val lifecycleSubject: BehaviorSubject<FragmentEvent>? = this.lifecycleSubject
            if (lifecycleSubject == null) {
                throw NullPointerException("lifecycle == null")
            }
            if (event == null) {
                throw NullPointerException("event == null")
            }
            observable.compose(UntilEventObservableTransformer<Any?, FragmentEvent>(lifecycleSubject, event))
                    .subscribe({ o ->
                        // the first page replaces the list, under the quick actions; the next page starts after its cursor
                        val result = o as FeedLoader.Result
                        loading = false
                        swipeRefreshLayout!!.setRefreshing(false)
                        progressView!!.visibility = View.GONE
                        // The list becomes the "item_quick_action" marker followed by page 1's
                        // items. page is set to 2 so the next page continues after
                        // result.nextCursor.
                        adapter!!.dataList.clear()
                        adapter!!.dataList.add("item_quick_action")
                        adapter!!.dataList.addAll(result.items)
                        adapter!!.notifyDataSetChanged()
                        page = 2
                        cursor = result.nextCursor
                        reachedEnd = result.isLastPage
                    }, {
                        // On error the current list is kept. Only the spinners stop and the guard
                        // clears, and page stays at the 1 set above.
                        loading = false
                        swipeRefreshLayout!!.setRefreshing(false)
                        progressView!!.visibility = View.GONE
                    })
        } else {
            loadNextPage()
        }
    }

    /**
     * Expects loadFeed to have set loading. At the end of the feed it only clears the guard.
     * Otherwise it replaces dataLoader with a new FeedLoader and requests the current page and
     * cursor, bound to DESTROY like the first page.
     */
    fun loadNextPage() {
        if (reachedEnd) {
            loading = false
            return
        }
        val loader = FeedLoader(accountActivity)
        dataLoader = loader
        val observable = Observable.create(LoadFeedPageAction(loader, page, cursor), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val event = FragmentEvent.DESTROY
        val lifecycleSubject: BehaviorSubject<FragmentEvent>? = this.lifecycleSubject
        if (lifecycleSubject == null) {
            throw NullPointerException("lifecycle == null")
        }
        if (event == null) {
            throw NullPointerException("event == null")
        }
        observable.compose(UntilEventObservableTransformer<Any?, FragmentEvent>(lifecycleSubject, event))
                .subscribe(object : Subscriber<Any?>() {
                override fun onCompleted() {}
                override fun onError(e: Throwable) {
                    swipeRefreshLayout!!.setRefreshing(false)
                    progressView!!.visibility = View.GONE
                    adapter!!.hideLoading()
                    loading = false
                }

                // A null result or an empty item list falls through to the bottom. There the
                // spinners stop and the footer hides, while page, cursor and reachedEnd stay
                // unchanged. Any other result advances page, and if the check on items passes, the
                // items are appended and cursor and reachedEnd are updated. The early returns
                // leave only this callback.
                override fun onNext(o: Any?) {
                    val result = o as FeedLoader.Result?
                    loading = false
                    if (result != null) {
                        val items = result.items
                        if (items == null || items.size != 0) {
                            page++
                            swipeRefreshLayout!!.setRefreshing(false)
                            progressView!!.visibility = View.GONE
                            adapter!!.hideLoading()
                            if (r_2.l0(items)) {
                                reachedEnd = result.isLastPage
                                adapter!!.dataList.addAll(items)
                                adapter!!.notifyDataSetChanged()
                                cursor = result.nextCursor
                                // A page of 2 after the increment means this response was for page
                                // 1. Only then do the new-item count, the tab action and the
                                // unread badge change. For example, newCount 150 shows "99+" and
                                // 12 shows "12".
                                if (page == 2 && result.newCount > 0) {
                                    val host = accountActivity
                                    if (host.currentTab == 0) {
                                        host.setFeedTabAction(
                                            true,
                                            ScrollToNextCardClickListener(this@FeedFragment)
                                        )
                                    }
                                    val activity = accountActivity
                                    activity.feedUnreadCount = result.newCount
                                    if (activity.feedUnreadCount > 0) {
                                        activity.feedUnreadView.visibility = View.VISIBLE
                                        val count = activity.feedUnreadCount
                                        if (count > 99) {
                                            activity.feedUnreadView.text = "99+"
                                            return
                                        }
                                        activity.feedUnreadView.text = count.toString()
                                        return
                                    }
                                    val badge: View? = activity.feedUnreadView
                                    if (badge != null) {
                                        badge.visibility = View.GONE
                                    }
                                    return
                                }
                            }
                            return
                        }
                    }
                    swipeRefreshLayout!!.setRefreshing(false)
                    progressView!!.visibility = View.GONE
                    adapter!!.hideLoading()
                }
            })
    }


    /**
     * Clears loading and reachedEnd so loadFeed(true) is not blocked, and resets page. The
     * full-screen progress shows only when the list is empty. It does nothing until the adapter
     * exists, which is after onActivityCreated.
     */
    fun reloadFeed() {
        loading = false
        reachedEnd = false
        val adapter = adapter
        if (adapter != null) {
            if (progressView != null && adapter.dataList.size == 0) {
                progressView!!.visibility = View.VISIBLE
            }
            accountActivity.setFeedTabAction(false, null)
            page = 1
            loadFeed(true)
        }
    }

    /**
     * Holds the fragment weakly, so the swipe layout's callback does not keep it reachable. It
     * answers false when the fragment is gone or the list is empty; otherwise it answers whether
     * the list can scroll up, direction -1.
     */
    class ScrollChildChecker(fragment: FeedFragment) : MultiSwipeRefreshLayout.CanChildScrollUpCallback {
        val fragmentRef: WeakReference<FeedFragment> = WeakReference(fragment)

        override fun canChildScrollUp(): Boolean {
            return if (fragmentRef.get() != null) {
                if (fragmentRef.get()!!.adapter!!.itemCount == 0) {
                    false
                } else fragmentRef.get()!!.recyclerView!!.canScrollVertically(-1)
            } else {
                false
            }
        }
    }

    companion object {
        const val NO_VALUE = 0
    }
}
