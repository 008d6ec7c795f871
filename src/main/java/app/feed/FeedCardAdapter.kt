/*
 * Turns a mixed list of feed entries (string markers, topics, blog items, recommendation models,
 * forum list results, recent-forum groups and placeholders) into RecyclerView cards.
 * getItemViewType maps each entry to an integer view type from its class and, for markers, from
 * its string value. onCreateViewHolder builds a holder class for that type, and onBindViewHolder
 * casts both the holder and the entry back before filling the card, so all three methods must
 * agree type by type. Several card contents (subforums, announcements, inbox, online users,
 * recommended users, the welcome card) live in fields outside the item list and are read at bind
 * time. Taps inside holders come back through callback objects that look up the item at the
 * position and pass it to listener fields set by the host.
 */
package app.feed

import android.app.Activity
import android.os.Handler
import android.preference.PreferenceManager
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account2.FollowManager
import ads.loader.AdController2
import app.common.callback.LoadCallback
import app.model.DataItem
import forum.model.ForumListResult
import app.feed.card.CardActionCallback
import app.feed.card.CardActionHandler
import app.feed.card.CardActionListener
import app.feed.card.CardClickCallback
import app.feed.card.CardClickListener
import app.feed.card.CardSeeMoreListener
import app.feed.card.CardSpaceHolder
import app.feed.card.CardSpacingDecoration
import app.feed.card.DonationCardHolder
import app.feed.card.FollowsForumHolder
import app.feed.card.ForumFeedCoverHolder
import app.feed.card.ForumPagerHolder
import app.feed.card.GroupCardHolder
import app.feed.card.HeadIconListener
import app.feed.card.ItemOpenRunnable
import app.feed.card.MoreActionListener
import app.feed.card.ProfileInfoHolder
import app.feed.card.QuickActionHolder
import app.feed.card.RecommendCardHolder
import app.feed.card.RecommendCardHolder2
import app.feed.card.RecommendHandler
import app.feed.card.TopicCardViewHolder
import app.feed.card.VipBannerHolder
import app.feed.card.WelcomeMessageHolder
import app.forum.card.ForumCardBuilder
import app.forum.home.ForumHomeNavigator
import app.forum.update.ForumUpdateHolder
import weakref.WeakRefHandler
import app.feed.data.FeedLoader
import app.model.FeedForumItem
import app.post.ui.TopicTitleUtil
import app.ui.BaseActivity
import app.ui.ForumActivity
import app.util.DateConverter
import app.util.DensityUtils
import app.util.ErrorLogger
import app.util.FormatUtils
import app.util.StringUtils
import app.util.ThemeColors
import app.util.ThemeUtils
import app.util.ThemeUtils2
import com.syledor.tapatalkpro.bean.BlogListItem
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel
import com.syledor.tapatalkpro.bean.InterestTagBean
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.postlib.model.Topic
import com.melvodex.postlib.model.TopicReplyInfoBean
import com.melvodex.trinitunercomv3forums.R
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock

/**
 * Extends the loading-list base with feed cards; hasForum is fixed at construction from whether a
 * forumStatus was given, and cardBinder shares the inherited item list.
 */
class FeedCardAdapter(activity: Activity, forumStatus: ForumStatus?) :
    LoadingListAdapter(activity, forumStatus), LoadCallback, app.feed.CardActionListener, CardListOwner {
    /**
     * Receives the card events that actionCallback relays from topic rows inside the list-style
     * holders.
     */
    var actionListener: CardActionCallback? = null
    @JvmField
    var subforums: ArrayList<Sytaria>? = null
    /**
     * Rows for the "item_forum_recommendedUsers" marker card; the bind creates it empty when null
     * and wraps it in a "people" model each time.
     */
    var recommendedUsers: ArrayList<Any>? = null
    @JvmField
    var forumSubforums: ArrayList<Sytaria>? = null
    /**
     * Content of the welcome-message card; a bound holder keeps its own copy and rebuilds its
     * views only when this item's id differs from that copy's id.
     */
    var welcomeCard: DataItem? = null
    /**
     * Rows of the inbox card, created empty on the first bind of type 16777732 if still null.
     */
    var inboxItems: ArrayList<Any>? = null
    var extraItems: ArrayList<Any>? = null
    /**
     * Rows of the currently-online card, created empty on the first bind of type 16777745 if still
     * null.
     */
    var onlineUsers: ArrayList<Any>? = null
    var pendingCount = 0
    /**
     * Forums searched by findMelvodexForum when the adapter has no forumStatus; created empty on
     * first search.
     */
    var melvodexForums: ArrayList<MelvodexForum>? = null
    @JvmField
    var announcementTopics: ArrayList<Topic>? = null
    @JvmField
    var topicLoader: AdController2? = null
    /**
     * Set to true by showSignInCard when the sign-in marker is put at the top of the list.
     */
    var signInPending = false
    var cardClickListener: CardClickListener? = null
    var moreActionListener: MoreActionListener? = null
    var headIconListener: HeadIconListener? = null
    var seeMoreListener: SeeMoreListener? = null
    /**
     * True only when a forumStatus was passed in; it selects forum-feed or user-feed flags on
     * topics and blogs and is handed to several holders.
     */
    var hasForum = false
    /**
     * Reset to 0 by clearCards together with the item list.
     */
    var feedOffset = 0
    /**
     * Handed to the list-style holders as their topic-click callback; it forwards the event
     * unchanged to actionListener, or drops it when that field is null.
     */
    val actionCallback: CardListOwner.AdapterListener = object : CardListOwner.AdapterListener {
        override fun onCardAction(name: CardActionName, data: Any?, position: Int) {
            actionListener?.onCardEvent(name, data, position)
        }
    }
    /**
     * Forum-click callback for list-style holders; it opens the forum of the item at the tapped
     * position, or gets null when the position is outside the list.
     */
    val clickCallback: CardClickCallback = object : CardClickCallback {
        override fun onClick(position: Int) {
            val listener = headIconListener
            if (listener != null) {
                // The range check turns a stale position, such as -1 or one past the end after a
                // removal, into a null item instead of an IndexOutOfBoundsException.
                val result = if (position >= 0 && position < itemCount) getItem(position) else null
                // headIconListener is the feed page, which opens the card's forum from its activity.
                ForumHomeNavigator.open(result, (listener as FeedFragment).accountActivity)
            }
        }
    }
    /**
     * Relays a holder's more-menu action with the item at that position, or null when out of
     * range; nothing happens while moreActionListener is null.
     */
    val moreCallback: CardActionHandler = object : CardActionHandler {
        override fun onAction(name: CardActionName, position: Int) {
            val listener = moreActionListener
            if (listener != null) {
                val result = if (position >= 0 && position < itemCount) getItem(position) else null
                listener.onMoreAction(name, result, position)
            }
        }
    }
    /**
     * Relays see-more actions the same way; this object is also passed to the profile, donation,
     * update, welcome and list-style holders at creation.
     */
    val seeMoreCallback: CardSeeMoreListener = object : CardSeeMoreListener {
        override fun onAction(name: CardActionName, position: Int) {
            val listener = seeMoreListener
            if (listener != null) {
                val result = if (position >= 0 && position < itemCount) getItem(position) else null
                listener.onSeeMoreAction(name, result, position)
            }
        }
    }
    /**
     * Binds the placeholder and user-state cards, which both use FeedCardBinder.CardViewHolder.
     */
    val cardBinder: FeedCardBinder

    init {
        if (forumStatus != null) {
            hasForum = true
        }
        if (activity is SlidingMenuActivity) {
            val slidingMenuActivity = activity
        }
        // The binder is handed the adapter's own item list, so it reads the same entries this
        // adapter shows.
        cardBinder = FeedCardBinder(activity, items, this)
    }

    /**
     * Never returns null: the field is filled with an empty list on first call, and that same list
     * is returned afterwards.
     */
    fun getAnnouncementTopics(): ArrayList<Topic> {
        if (announcementTopics == null) {
            announcementTopics = ArrayList()
        }
        return announcementTopics!!
    }

    /**
     * Returns the subforums field, creating it empty first, so later additions to the returned
     * list are seen by the next bind.
     */
    fun getSubforums(): List<Sytaria> {
        if (subforums == null) {
            subforums = ArrayList()
        }
        return subforums!!
    }

    /**
     * Card-level action from a holder: the position is range-checked as in the callbacks above,
     * and the item (or null) goes to cardClickListener.
     */
    override fun onCardAction(name: CardActionName, position: Int) {
        val listener = cardClickListener
        if (listener != null) {
            val result = if (position >= 0 && position < itemCount) getItem(position) else null
            listener.onCardItemAction(name, result, position)
        }
    }

    /**
     * Removes the given entry if present, then reinserts the "nodata_view_card" marker when
     * nothing is left; for example a list holding only that entry ends up holding only the marker,
     * which maps to view type 1002.
     */
    override fun onResult(data: Any?) {
        if (getItems().contains(data)) {
            getItems().remove(data)
        }
        if (getItems().size == 0) {
            getItems().add("nodata_view_card")
        }
        // A full refresh is used because the removed index is not tracked here.
        notifyDataSetChanged()
    }

    /**
     * Only refreshes; any change to the list has already been made by the caller.
     */
    override fun onComplete() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return getItems().size
    }

    /**
     * Markers map by their exact string, and unknown strings fall through to the base class. Some
     * types are shared by design: the recommended-users marker and a "people" model both give
     * 16777734, the gallery marker and a "gallery" model give 16777475, and the
     * "item_notification" marker and a type-13 ForumListResult give 16777735.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItems()[position]
        if (item is String) {
            when (item) {
                "item_welcome" -> return 16781313
                "nodata_view_card" -> return 1002
                "item_sign_in_card" -> return 16785409
                "item_next_step_card" -> return 16785410
                "item_user_state" -> return 16785412
                "item_forum_subscribed_forums" -> return 16777736
                "item_donation" -> return 16785416
                "item_forum_recommendedUsers" -> return 16777734
                "item_forum_forums" -> return 16777733
                "item_space" -> return 29
                "item_lite_ann_topics" -> return 16777730
                "item_welcome_message" -> return 16785411
                "item_forum_feed_gallery" -> return 16777475
                "item_inbox" -> return 16777732
                "item_notification" -> return 16777735
                "item_currently_online" -> return 16777745
                "item_quick_action" -> return 16781315
                "item_vip_ads" -> return 16785415
                "personalize_melvodex" -> return 16781318
                "item_scroll_card" -> return 16781319
            }
        } else if (item is FeedLoader.RecentForums) {
            // A group of recent forums always uses one type, bound by ForumPagerHolder.
            return 16777474
        } else if (item is BlogListItem) {
            // Blog items carry their own card type; the bind treats them as topic-like cards only
            // when the base class reports that type as a loading view type.
            return item.cardType
        } else if (item is FeedForumItem) {
            return 16781314
        } else if (item is FeedRecommendDataModel) {
            // Several feed types share 16777479 (trendinglist, blogs, trend_tags); a feed type not
            // listed here falls through to the base class.
            when (item.feedType) {
                "recommend_forums" -> return 16777473
                "people" -> return 16777734
                "trendinglist" -> return 16777479
                "blogs" -> return 16777479
                "gallery" -> return 16777475
                "trend_tags" -> return 16777479
                "category" -> return 16777476
            }
        } else if (item is Topic) {
            // Topics also choose their own card type, which the bind handles in the topic-card
            // branch.
            return item.cardType
        } else if (item is FeedLoader.Placeholder) {
            return 16781317
        } else if (item is ForumListResult<*>) {
            // Types 2, 3, 7, 8 and 9 all become the shared list card, 13 the notification card and
            // 15 the gallery card; any other type reaches the base class below.
            when (item.type) {
                13 -> return 16777735
                3 -> return 16777479
                2 -> return 16777479
                15 -> return 16777475
                8 -> return 16777479
                9 -> return 16777479
                7 -> return 16777479
            }
        }
        // Covers every entry not matched above, including unlisted marker strings and unlisted
        // result types.
        return super.getItemViewType(position)
    }

    /**
     * Recomputes the view type from the entry and dispatches on it. Each branch casts the holder
     * to the class onCreateViewHolder built for that type, so adding a type means changing all
     * three methods together or the cast fails.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItems()[position]
        val itemViewType = getItemViewType(position)
        val binder = cardBinder
        if (16781317 == itemViewType) {
            val placeholder = item as FeedLoader.Placeholder
            // Placeholder cards need no data, so null is passed.
            binder.bind2(holder as FeedCardBinder.CardViewHolder, null)
        } else if (16785412 == itemViewType) {
            // The user-state card requires a forumStatus; it throws here when the adapter was
            // built without one.
            binder.bind2(
                holder as FeedCardBinder.CardViewHolder,
                forumStatus!!.userType
            )
        } else if (16781314 == itemViewType) {
            // Nothing is bound when the entry has no forum, so a recycled holder keeps whatever it
            // last showed.
            val followsForumHolder = holder as FollowsForumHolder
            val data = item as FeedForumItem
            val forum = data.forum
            if (forum != null) {
                val context = followsForumHolder.context
                val avatarView = followsForumHolder.avatarView
                // The avatar shows only when the theme setting allows it, and the fallback
                // drawable follows the light or dark theme.
                if (ThemeUtils.isAvatarEnabled(context)) {
                    avatarView.visibility = View.VISIBLE
                    val defaultAvatar =
                        if (ThemeUtils.isLightTheme(context)) R.drawable.default_square_avatar else R.drawable.default_square_avatar_dark
                    kotlin.jvm.internal.j_2.m(data.avatarUrl, avatarView, defaultAvatar)
                } else {
                    avatarView.visibility = View.GONE
                }
                followsForumHolder.usernameView.text = data.userName
                followsForumHolder.timeView.text = data.timeText
                followsForumHolder.forumCardView.bindForum(forum)
            }
        } else if (16785409 == itemViewType) {
            // The sign-in card needs the hosting activity to be a ForumActivity and a non-null
            // forumStatus.
            val forumFeedCoverHolder = holder as ForumFeedCoverHolder
            forumFeedCoverHolder.bindCard(activity as ForumActivity, forumStatus!!)
        } else if (16777734 == itemViewType) {
            val feedModel: FeedRecommendDataModel
            // The marker case builds a fresh "people" model from forumStatus and recommendedUsers
            // on every bind; a real model entry is used as it is.
            if (item is String && "item_forum_recommendedUsers" == getItem(position)) {
                feedModel = FeedRecommendDataModel()
                feedModel.feedType = "people"
                feedModel.forumName = forumStatus!!.melvodexForum.name
                feedModel.forumID = forumStatus!!.forumId
                if (recommendedUsers == null) {
                    recommendedUsers = ArrayList()
                }
                feedModel.dataList = recommendedUsers
            } else {
                feedModel = item as FeedRecommendDataModel
            }
            val recommendHolder = holder as RecommendHandler
            val dataList = feedModel.dataList
            recommendHolder.forumStatus = forumStatus
            val forumIcon = recommendHolder.forumIcon
            val recyclerView = recommendHolder.recyclerView
            if (kotlin.jvm.internal.r_2.l0(dataList)) {
                recyclerView.visibility = View.VISIBLE
                recommendHolder.blankView.visibility = View.VISIBLE
                forumIcon.visibility = View.VISIBLE
                recommendHolder.placeholderCard.visibility = View.GONE
            }
            // The holder gets its own copy of the rows, so later changes to the model's list do
            // not show until the next bind.
            recommendHolder.items = ArrayList(dataList)
            val size = recommendHolder.items.size
            val titleView = recommendHolder.titleView
            // The title is hidden when exactly one entry is present and shown for any other count,
            // zero included.
            if (size == 1) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
            }
            // The inner adapter is created once per holder; later binds only notify it, because it
            // reads the holder's items list that was just replaced.
            val adapter = recommendHolder.adapter
            if (adapter == null) {
                recommendHolder.adapter = recommendHolder.Adapter()
                recyclerView.adapter = recommendHolder.adapter
            } else {
                adapter.notifyDataSetChanged()
            }
            val context = recommendHolder.context
            ThemeUtils2.setTextColorForTheme(context, titleView)
            // A forumID of "global" selects the generic opinion-leaders subtitle; any other id
            // shows the forum name in upper case inside top_users_in.
            val isGlobal = "global" == feedModel.forumID
            val subtitleView = recommendHolder.subtitleView
            if (!isGlobal) {
                subtitleView.text = context.getString(
                    R.string.top_users_in,
                    feedModel.forumName.uppercase(Locale.getDefault())
                )
                recommendHolder.isGlobal = false
            } else {
                subtitleView.text = context.getString(R.string.opinion_leaders_to_follow)
                    .uppercase(Locale.getDefault())
                recommendHolder.isGlobal = true
            }
            // The icon's click behavior follows the holder's current show-less state, so it is set
            // again on every bind.
            if (recommendHolder.isShowLess) {
                forumIcon.setOnClickListener(ShowLessDialogListener(binder, feedModel, recommendHolder))
            } else {
                forumIcon.setOnClickListener(ShowMoreDialogListener(binder, feedModel, recommendHolder))
            }
            titleView.setOnClickListener(RecommendDataClickListener(binder, feedModel, recommendHolder))
            // With a forum, the subtitle chosen above is replaced by the opinion-leaders string,
            // without upper-casing.
            if (hasForum) {
                subtitleView.text = activity.getString(R.string.opinion_leaders_to_follow)
            }
        } else if (16777473 == itemViewType) {
            // The recommended-forums card shows rows from the model and hides the subtitle, forum
            // icon and select-all button.
            val recommendForumHolder = holder as RecommendCardHolder2
            val dataModel = item as FeedRecommendDataModel
            recommendForumHolder.viewAllAction =
                CardActionName.TrendingCard_Feed_Recommend_Forum_MoreAction
            val linearLayoutManager = LinearLayoutManager(recommendForumHolder.itemView.context)
            val list = recommendForumHolder.recommendList
            list.layoutManager = linearLayoutManager
            // The decoration is added only when none exists; without this check every rebind of a
            // recycled holder would add one more and the spacing would grow.
            if (list.itemDecorationCount <= 0) {
                list.addItemDecoration(CardSpacingDecoration(recommendForumHolder))
            }
            recommendForumHolder.bindData(
                dataModel.dataList,
                recommendForumHolder.forumStatus,
                recommendForumHolder.adapter
            )
            recommendForumHolder.subTitleView.visibility = View.GONE
            recommendForumHolder.forumIcon.visibility = View.GONE
            recommendForumHolder.selectAllButton.visibility = View.GONE
            // Same "global" test as the people card: the global variant uses you_might_also_like
            // in upper case, any other uses members_also_follow with the forum name.
            val isGlobal = "global" == dataModel.forumID
            val titleView = recommendForumHolder.titleView
            if (!isGlobal) {
                titleView.text = recommendForumHolder.itemView.context
                    .getString(R.string.members_also_follow, dataModel.forumName)
            } else {
                titleView.text = recommendForumHolder.itemView.context
                    .getString(R.string.you_might_also_like).uppercase(Locale.getDefault())
            }
        } else if (16777476 == itemViewType) {
            val categoryHolder = holder as RecommendCardHolder
            val categoryModel = item as FeedRecommendDataModel
            // The category card assumes the model's rows are InterestTagBean entries.
            categoryHolder.bindData(categoryModel.dataList as ArrayList<InterestTagBean>)
        } else if (16777474 == itemViewType) {
            val forumPagerHolder = holder as ForumPagerHolder
            // Reads the entry again through getItem, which gives the same object as item above.
            val recentForums = getItem(position) as FeedLoader.RecentForums
            forumPagerHolder.setForums(recentForums.forums)
        } else if (16785416 == itemViewType) {
            val donationCardHolder = holder as DonationCardHolder
            // The donation text comes from the forum settings, and an empty value falls back to
            // the donation_des string. The holder's context must be a ForumActivity to get the
            // accent color for the button.
            val donationMsg = forumStatus!!.melvodexForum.tkForum.donationMessage
            val context = donationCardHolder.context
            val background = ThemeUtils2.createButtonBackground(
                ThemeColors.getAccentColor(context as ForumActivity),
                context
            )
            donationCardHolder.button.background = background
            if (StringUtils.isEmpty(donationMsg)) {
                donationCardHolder.text.text = context.getString(R.string.donation_des)
            } else {
                donationCardHolder.text.text = donationMsg
            }
        } else if (LoadingListAdapter.isLoadingViewType(itemViewType)) {
            // Loading view types hold either a Topic or, in every other case, a BlogListItem.
            if (item is Topic) {
                val topic = item
                // Fills in the forum object once; findMelvodexForum returns the adapter's own
                // forum whenever forumStatus is set.
                if (topic.melvodexForum == null) {
                    topic.melvodexForum = findMelvodexForum(topic.melvodexForumId)
                }
                // These flags tell the card which feed it sits in: with a forum it is marked a
                // home and forum-feed topic, otherwise a user-feed topic.
                topic.setFeedTopic(true)
                if (hasForum) {
                    topic.setHomeCard(true)
                    topic.setForumFeedTopic(true)
                } else {
                    topic.setUserFeedTopic(true)
                }
                // Stored 1-based, so the first row (position 0) records 1.
                topic.setCardPosition(position + 1)
                if (forumStatus != null) {
                    // Without a forumStatus the topic keeps whatever lite-mode value it already
                    // had.
                    topic.isLiteMode = forumStatus!!.isLiteMode
                }
                val topicCardHolder = holder as TopicCardViewHolder
                // Status icons are skipped for header cards; title and time are bound in every
                // case.
                if (!topicCardHolder.headerCard) topicCardHolder.bindStatusIcons(topic)
                topicCardHolder.bindTitle(topic)
                topicCardHolder.bindTime(topic)
                val titleView = topicCardHolder.titleView
                val context = topicCardHolder.context
                // Lite mode on a light theme shows the unread mark, content and title state;
                // otherwise the forum-name line is filled according to feedType.
                if (topic.isLiteMode && !topicCardHolder.isDarkTheme) {
                    topicCardHolder.bindUnreadMark(topic)
                    topicCardHolder.bindContent(topic)
                    titleView!!.setTitleState(topic.isDeleted, topic.newPost)
                } else {
                    val forumNameView = topicCardHolder.forumNameView
                    if (forumNameView != null) {
                        if ("follows_tt_topic" == topic.feedType
                            || "follows_feed" == topic.feedType
                        ) {
                            // followed topics on these card types show the sytaria name
                            if (itemViewType == 101 || itemViewType == 102 || itemViewType == 104 || itemViewType == 103) {
                                forumNameView.text =
                                    topic.sytariaNameOrMelvodexForumName
                            } else {
                                forumNameView.text = topic.melvodexForumName
                            }
                        } else if ("trending" == topic.feedType) {
                            // Trending topics prefix the forum name with the trending_in string
                            // and a space.
                            forumNameView.text =
                                context.getString(R.string.trending_in) + " " + topic.melvodexForumName
                        } else {
                            forumNameView.text = topic.melvodexForumName
                        }
                    }
                }
                TopicTitleUtil.setPollTitle(titleView, topic)
                val contentView = topicCardHolder.contentView
                if (topic.isUserFeedTopic) {
                    // User-feed topics limit the content to two lines; other topics keep the
                    // holder's current limit, which a recycled holder may carry over.
                    contentView!!.maxLines = 2
                }
                if (!kotlin.jvm.internal.r_2.U(topic.replyList)) {
                    // Shows the first reply's short content in the content view; in the other
                    // branch the avatar is bound, so each bind runs only one of the two.
                    val replyInfoBean = topic.replyList[0] as TopicReplyInfoBean
                    contentView!!.text = replyInfoBean.shortContent
                } else {
                    topicCardHolder.bindAvatar(topic)
                }

                // card topic photo
                if (ThemeUtils.isImageEnabled(context)) {
                    // A ready preview object is preferred over the raw image URL; when images are
                    // turned off the photo view is hidden instead.
                    if (topic.preview != null) {
                        topicCardHolder.bindPreview(topic.preview)
                    } else {
                        topicCardHolder.loadCardImage(topic.topicImgUrl)
                    }
                } else {
                    topicCardHolder.photoView!!.visibility = View.GONE
                }
            } else {
                // Blog entries get the same forum lookup and feed flags as topics, except that
                // blogs are never marked as home cards here.
                val blog = item as BlogListItem
                if (blog.melvodexForum == null) {
                    blog.melvodexForum = findMelvodexForum(blog.melvodexForumId)
                }
                blog.setFeedTopic(true)
                if (hasForum) {
                    blog.setForumFeedTopic(true)
                } else {
                    blog.setUserFeedTopic(true)
                }
                val topicCardViewHolder = holder as TopicCardViewHolder
                // A positive auid selects the Melvodex user's avatar and name over the forum-side
                // ones.
                val avatar = if (blog.auid > 0) blog.ttUserAvatar else blog.avatar
                topicCardViewHolder.loadAvatar(
                    blog.feedType, blog.forumLogo, avatar,
                    blog.isHomeCard, blog.userId, blog.melvodexForumId
                )
                // The header is built once and cached on the blog item, so later binds of the same
                // item skip the HTML work.
                var headTitle: Spanned? = blog.headerTitle
                val context = topicCardViewHolder.context
                if (headTitle == null) {
                    val userName = if (blog.auid > 0) blog.ttUserName else blog.userName
                    // "seemore_blog" entries show only the user name; all others append a space
                    // and the post_a_newarticle string.
                    val action =
                        if ("seemore_blog" == blog.feedType) "" else " " + context.getString(
                            R.string.post_a_newarticle
                        )
                    // The name and the action are colored separately for light and dark themes,
                    // joined, and then parsed as HTML into one Spanned.
                    headTitle = Html.fromHtml(
                        ThemeUtils2.getColoredText(
                            context, userName, R.color.text_black_3b, R.color.text_white, true
                        ) + ThemeUtils2.getColoredText(
                            context, action, R.color.text_black_3b, R.color.text_white, false
                        )
                    )
                    blog.headerTitle = headTitle
                }
                topicCardViewHolder.nameView!!.text = headTitle
                // An empty timestamp or the literal text "null" gives an empty time; otherwise the
                // text is parsed as a Long, so a non-numeric value throws NumberFormatException.
                val subTitle = if (!StringUtils.isEmpty(blog.timeStamp) && "null" != blog.timeStamp) {
                    // The user's relative-time setting picks between a relative label and a full
                    // date-time.
                    if (DateConverter.isRelativeTimeEnabled(context)) {
                        FormatUtils.formatRelativeTime(context, blog.timeStamp.toLong())
                    } else {
                        FormatUtils.formatDateTime(context, blog.timeStamp.toLong())
                    }
                } else {
                    ""
                }
                topicCardViewHolder.timeView!!.text = subTitle
                topicCardViewHolder.forumNameView!!.text = blog.forumName
                topicCardViewHolder.titleView!!.text = blog.blogTitle
                topicCardViewHolder.contentView!!.text = blog.contentPreview
                // Only these four card types show a blog image; the others leave the photo view as
                // it is.
                if (itemViewType == 102 || itemViewType == 101 || itemViewType == 105 || itemViewType == 106) {
                    if (ThemeUtils.isImageEnabled(context)) {
                        if (blog.previewInfoBean != null) {
                            topicCardViewHolder.bindPreview(blog.previewInfoBean)
                        } else {
                            topicCardViewHolder.loadCardImage(blog.previewImage)
                        }
                    } else {
                        topicCardViewHolder.photoView!!.visibility = View.GONE
                    }
                }
            }
        } else if (itemViewType == 16777736) {
            // Subscribed-subforums card: the shared list holder in display mode 2, filled from
            // getSubforums.
            val followTopicsHolder = holder as RecommendCardHolder2
            val dataList = getSubforums()
            val topicAdapter = followTopicsHolder.adapter
            topicAdapter.displayMode = 2
            followTopicsHolder.viewAllAction =
                CardActionName.TrendingCard_ForumFeed_Subscribed_SytaRia_MoreAction
            followTopicsHolder.headerAction =
                CardActionName.TrendingCard_ForumFeed_Subscribed_SytaRia_SeeMoreAction
            followTopicsHolder.subTitleView.visibility = View.GONE
            val title = followTopicsHolder.itemView.context.getString(R.string.subscribed_forums)
                .uppercase(Locale.getDefault())
            followTopicsHolder.titleView.text = title
            followTopicsHolder.bindData(
                dataList as ArrayList<Sytaria>,
                followTopicsHolder.forumStatus,
                topicAdapter
            )
            // Logs the current subscribed list on every bind.
            ErrorLogger.log("-----------------bind subscribe sytaria data " + getSubforums().toString())
        } else if (itemViewType == 16777730) {
            // Announcements card: display mode 3, with every header control but the title hidden.
            val followTopicsHolder = holder as RecommendCardHolder2
            val topics = getAnnouncementTopics()
            val topicAdapter = followTopicsHolder.adapter
            topicAdapter.displayMode = 3
            followTopicsHolder.subTitleView.visibility = View.GONE
            followTopicsHolder.forumIcon.visibility = View.GONE
            followTopicsHolder.moreActionIcon.visibility = View.GONE
            followTopicsHolder.selectAllButton.visibility = View.GONE
            followTopicsHolder.blankView.visibility = View.GONE
            val title = followTopicsHolder.itemView.context
                .getString(R.string.announcements_and_sticks).uppercase(Locale.getDefault())
            followTopicsHolder.titleView.text = title
            followTopicsHolder.bindData(topics, followTopicsHolder.forumStatus, topicAdapter)
        } else if (16785410 == itemViewType) {
            // The update card is left unbound when no forumStatus exists.
            val forumStatus = forumStatus ?: return
            val viewHolder = holder as ForumUpdateHolder
            // Each step view is bound with two flags: the first is true for the description, cover
            // and logo steps and depends on the forum for the rest, and the second is computed
            // from forum fields or stored preferences.
            for (view in viewHolder.views) {
                when (view.id) {
                    R.id.forum_update_add_short_desc -> viewHolder.bind(
                        view,
                        true,
                        !StringUtils.isBlank(forumStatus.melvodexForum.description)
                    )

                    R.id.forum_update_cover -> viewHolder.bind(
                        view,
                        true,
                        !StringUtils.isBlank(forumStatus.melvodexForum.headerImgUrl)
                    )

                    // The logo step counts as done only when a logo URL is set and it is not the
                    // default icon.
                    R.id.forum_update_logo -> viewHolder.bind(
                        view,
                        true,
                        !StringUtils.isBlank(forumStatus.melvodexForum.iconUrl)
                                && !forumStatus.melvodexForum.isDefaultIcon
                    )

                    // The preference key adds the forum id to the prefix, so forum 42 reads
                    // "already_share_contacts42"; a missing key reads as false.
                    R.id.forum_update_share_to_contacts -> viewHolder.bind(
                        view,
                        forumStatus.melvodexForum.isTtg,
                        PreferenceManager.getDefaultSharedPreferences(viewHolder.itemView.context)
                            .getBoolean("already_share_contacts" + forumStatus.forumId, false)
                    )

                    // The first-topic step also counts as done once the forum has more than one
                    // post, even without the stored flag.
                    R.id.forum_update_start_first_topic -> viewHolder.bind(
                        view,
                        forumStatus.melvodexForum.isTtg,
                        PreferenceManager.getDefaultSharedPreferences(viewHolder.itemView.context)
                            .getBoolean(
                                "already_start_first_topic" + forumStatus.forumId,
                                false
                            )
                                || forumStatus.melvodexForum.postCount > 1
                    )

                    // This step depends on the forum's welcome-message setting and counts as done
                    // once a non-blank welcome message exists.
                    R.id.forum_update_welcome_message -> viewHolder.bind(
                        view,
                        forumStatus.melvodexForum.enableWelcomeMessage(),
                        !StringUtils.isBlank(forumStatus.melvodexForum.welcomeMessage)
                    )
                }
            }
        } else if (16777733 == itemViewType) {
            // Forum-subforums card: display mode 1, filled from getForumSubforums.
            val sytaRiaHolder = holder as RecommendCardHolder2
            val dataList = getForumSubforums()
            val recommendSytariaAdapter = sytaRiaHolder.adapter
            recommendSytariaAdapter.displayMode = 1
            sytaRiaHolder.viewAllAction = CardActionName.TrendingCard_ForumFeed_SytaRia_MoreAction
            sytaRiaHolder.headerAction = CardActionName.TrendingCard_ForumFeed_SytaRia_SeeMoreAction
            sytaRiaHolder.bindData(
                dataList as ArrayList<Sytaria>,
                sytaRiaHolder.forumStatus,
                recommendSytariaAdapter
            )
            sytaRiaHolder.subTitleView.visibility = View.GONE
            val title = sytaRiaHolder.itemView.context.getString(R.string.upper_forums)
                .uppercase(Locale.getDefault())
            sytaRiaHolder.titleView.text = title
        } else if (29 == itemViewType) {
            // A 12 dp spacer; the layout params are replaced only when the stored height or flag
            // differs, so rebinding an unchanged spacer does not request a new layout.
            val cardSpaceHolder = holder as CardSpaceHolder
            val px = DensityUtils.dpToPx(activity, 12f)
            if (cardSpaceHolder.height != px || cardSpaceHolder.flag != 0) {
                cardSpaceHolder.height = px
                cardSpaceHolder.flag = 0
                cardSpaceHolder.itemView.layoutParams =
                    ViewGroup.LayoutParams(0, px)
            }
        } else if (16777479 == itemViewType) {
            // The shared list type is bound from either a recommendation model or a
            // ForumListResult.
            if (item is FeedRecommendDataModel) {
                val cardHolder = holder as RecommendCardHolder2
                val feedModel = item
                cardHolder.viewAllAction = feedModel.headMoreActionName
                cardHolder.headerAction = feedModel.seeMoreActionName
                cardHolder.titleView.text = feedModel.title
                val subTitleView = cardHolder.subTitleView
                subTitleView.visibility = View.VISIBLE
                // A trending list with both a start and an end time shows its subtitle followed by
                // " · " and a date label.
                if ("trendinglist" == feedModel.feedType && !StringUtils.isEmpty(
                        feedModel.startTime
                    ) && !StringUtils.isEmpty(
                        feedModel.endTime
                    )
                ) {
                    // trending list subtitle is followed by its date range
                    val builder = StringBuilder().append(feedModel.subTitle).append(" \u00b7 ")
                    // The current time is turned into seconds and formatted the same way as
                    // startTime and endTime, so the three strings can be compared.
                    val currentDay = DateConverter.formatDate(
                        (System.currentTimeMillis() / 1000L).toString()
                    )
                    var startDay = DateConverter.formatDate(feedModel.startTime)
                    val endDay = DateConverter.formatDate(feedModel.endTime)
                    // If start, end and today fall on the same day the label is the today string;
                    // different start and end give time_to_time(start, end); the same day other
                    // than today shows that single date.
                    if (currentDay == startDay && currentDay == endDay) {
                        startDay = cardHolder.itemView.context.getString(R.string.today)
                    } else if (startDay != endDay) {
                        startDay = cardHolder.itemView.context.getString(
                            R.string.time_to_time,
                            startDay,
                            endDay
                        )
                    }
                    subTitleView.text = builder.append(startDay).toString()
                } else {
                    subTitleView.text = feedModel.subTitle
                }
                val forumIcon = cardHolder.forumIcon
                forumIcon.visibility = View.VISIBLE
                kotlin.jvm.internal.j_2.l(
                    feedModel.forumName,
                    feedModel.iconUrl,
                    forumIcon,
                    ThemeUtils2.pickByTheme(
                        cardHolder.itemView.context, R.drawable.melvodex_trending,
                        R.drawable.melvodex_trending
                    ) as Int,
                    "", cardHolder.itemView.resources.getDimension(R.dimen.tk_textsize_20)
                )
                cardHolder.bindData(feedModel.dataList, null, cardHolder.adapter)
                // Tags the card with feed type plus forum id, for example "trendinglist" followed
                // by "global".
                cardHolder.itemView.tag = feedModel.feedType + feedModel.forumID
            } else {
                // For result entries, types 2, 3, 7, 8 and 9 each get their own pair of header
                // actions; any other type sets both to null.
                val cardHolder = holder as RecommendCardHolder2
                val resultModel = item as ForumListResult<*>
                val sytariaAdapter = cardHolder.adapter
                sytariaAdapter.forumStatus = forumStatus
                val type = resultModel.type
                cardHolder.viewAllAction = when (type) {
                    2 -> CardActionName.TrendingCard_Trending_Discussion_HeadMore
                    3 -> CardActionName.TrendingCard_ForumFeed_NewArticles_HeadMore
                    7 -> CardActionName.ForumFeedUnreadDiscussionsCard_MoreAction
                    8 -> CardActionName.ForumFeedSubscribedDiscussionsCard_MoreAction
                    9 -> CardActionName.ForumFeedMostRecentCard_MoreAction
                    else -> null
                }
                cardHolder.headerAction = when (type) {
                    2 -> CardActionName.TrendingCard_Trending_Discussion_SeeMore
                    3 -> CardActionName.TrendingCard_ForumFeed_NewArticles_SeeMore
                    7 -> CardActionName.Forum_Feed_Unread_DiscussionCard_SeeMoreAction
                    8 -> CardActionName.Forum_Feed_Subscribe_DiscussionCard_SeeMoreAction
                    9 -> CardActionName.Forum_Feed_Most_RecentCard_SeeMoreAction
                    else -> null
                }
                val topicTitle = resultModel.title
                cardHolder.titleView.text = topicTitle
                cardHolder.subTitleView.visibility = View.GONE
                cardHolder.forumIcon.visibility = View.GONE
                cardHolder.bindData(
                    resultModel.data as List<Any>,
                    forumStatus,
                    sytariaAdapter
                )
                // Only the type-2 result hides select-all; the other types leave the button's
                // current visibility.
                if (resultModel.type == 2) {
                    cardHolder.selectAllButton.visibility = View.GONE
                }
            }
        } else if (16785411 == itemViewType) {
            // The holder's cardContent is seeded from welcomeCard on first bind. With no content
            // the card is hidden and collapsed to zero height; with content it is shown again at
            // wrap-content height.
            val welcomeMessageHolder = holder as WelcomeMessageHolder
            val welcome = welcomeCard
            if (welcomeMessageHolder.cardContent == null) {
                welcomeMessageHolder.cardContent = welcome
            }
            val cardContent = welcomeMessageHolder.cardContent
            val moreActionView = welcomeMessageHolder.moreActionIcon
            val itemView = welcomeMessageHolder.itemView
            if (cardContent == null) {
                moreActionView.visibility = View.GONE
                itemView.visibility = View.GONE
                if (itemView.layoutParams != null && itemView.layoutParams.height != 0) {
                    // Reassigning the params makes the view request a new layout; changing the
                    // height field alone would not.
                    itemView.layoutParams.height = 0
                    itemView.layoutParams = itemView.layoutParams
                }
            } else {
                moreActionView.visibility = View.VISIBLE
                itemView.visibility = View.VISIBLE
                if (itemView.layoutParams != null && itemView.layoutParams.height == 0) {
                    itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    itemView.layoutParams = itemView.layoutParams
                }
                // Ids are compared ignoring case; both ids and welcomeCard must be non-null here,
                // or the non-null assertions throw.
                val newCardChanged = !cardContent.id!!.equals(welcome!!.id, ignoreCase = true)
                val container: ViewGroup = welcomeMessageHolder.container
                if (newCardChanged) {
                    welcomeMessageHolder.cardContent = welcome
                    container.removeAllViews()
                }
                // Card views are built only when the container is empty, which happens on first
                // bind or right after the welcome card changed.
                if (container.childCount == 0) {
                    val baseActivity = itemView.context as BaseActivity
                    val builder = ForumCardBuilder(baseActivity, forumStatus, false)
                    if (welcome.cards == null) {
                        welcome.cards = ArrayList()
                    }
                    val views = builder.buildViews(welcome.cards, welcome, false)
                    // The vertical layout is created once and stored on the welcome item, then
                    // refilled with the newly built card views.
                    if (welcome.layout == null) {
                        val viewContext = itemView.context
                        val card = LinearLayout(viewContext)
                        card.layoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        card.orientation = LinearLayout.VERTICAL
                        welcome.layout = card
                    }
                    welcome.layout.removeAllViews()
                    for (cardView in views) {
                        welcome.layout.addView(cardView)
                    }
                    // The stored layout is detached from any earlier parent, because a view can
                    // have only one parent and adding it again would throw.
                    if (welcome.layout.parent is ViewGroup) {
                        (welcome.layout.parent as ViewGroup).removeView(welcome.layout)
                    }
                    container.addView(welcome.layout)
                    // open the card after a short delay through a weakly referenced runnable
                    val lock = ReentrantLock()
                    val head = WeakRefHandler.RunnableRef(lock, null)
                    val handler: Handler = WeakRefHandler.MainHandler()
                    val itemOpenRunnable = ItemOpenRunnable(welcomeMessageHolder, welcome)
                    val entry = WeakRefHandler.RunnableRef(lock, itemOpenRunnable)
                    // Under the lock, the new entry is spliced in right after head, ahead of any
                    // entry that was already there.
                    lock.lock()
                    try {
                        val next = head.next
                        if (next != null) {
                            next.prev = entry
                        }
                        entry.next = next
                        head.next = entry
                        entry.prev = head
                    } finally {
                        lock.unlock()
                    }
                    // The open runnable runs on the main handler 500 ms after the card is built.
                    handler.postDelayed(entry.wrapper, 500L)
                }
            }
        } else if (16777475 == itemViewType) {
            // Gallery cards accept either a FeedRecommendDataModel or a ForumListResult; the
            // "item_forum_feed_gallery" marker binds as an empty card.
            if (item is FeedRecommendDataModel) {
                val galleryHolder = holder as TrendingCardViewHolder
                galleryHolder.bindData(item)
            } else {
                val galleryHolder = holder as TrendingCardViewHolder
                galleryHolder.bindData(item as? ForumListResult<*>)
            }
        } else if (16777732 == itemViewType) {
            // Inbox card: creates the backing list if needed, then binds it with the inbox header
            // actions and title.
            val inboxHolder = holder as RecommendCardHolder2
            if (inboxItems == null) {
                inboxItems = ArrayList()
            }
            val dataList = inboxItems
            inboxHolder.viewAllAction = CardActionName.TrendingCard_ForumFeed_Inbox_MoreAction
            inboxHolder.headerAction = CardActionName.TrendingCard_ForumFeed_Inbox_SeeMoreAction
            inboxHolder.subTitleView.visibility = View.GONE
            inboxHolder.forumIcon.visibility = View.GONE
            val inbox = inboxHolder.itemView.context.getString(R.string.inbox).uppercase(Locale.getDefault())
            inboxHolder.titleView.text = inbox
            inboxHolder.bindData(dataList!!, inboxHolder.forumStatus, inboxHolder.adapter)
        } else if (16777735 == itemViewType) {
            val groupHolder = holder as GroupCardViewHolder
            // The "item_notification" marker has no list and shows the empty state.
            val model = getItem(position) as? ForumListResult<*>
            groupHolder.moreAction = CardActionName.TrendingCard_ForumFeed_Notification_MoreAction
            groupHolder.secondaryAction = CardActionName.TrendingCard_ForumFeed_Notification_SeeMoreAction
            // With a marker entry the model is null, so there are no notifications and the empty
            // state is shown.
            val notifications = model?.data as List<*>?
            groupHolder.subtitleView.visibility = View.GONE
            groupHolder.forumIconView.visibility = View.GONE
            val notification = groupHolder.itemView.context.getString(R.string.notifications)
                .uppercase(Locale.getDefault())
            groupHolder.titleView.text = notification
            val hasNotifications = kotlin.jvm.internal.r_2.l0(notifications)
            val emptyView: View = groupHolder.placeholderView
            val markReadView: View = groupHolder.selectAllButton
            val notificationsView: View = groupHolder.recyclerView
            if (hasNotifications) {
                notificationsView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                markReadView.visibility = View.VISIBLE
                val adapter = groupHolder.adapter
                val oldItems = adapter.items
                // The diff is computed before the adapter's items are cleared, so it compares
                // against the rows still on screen, and only changed rows are updated when it is
                // dispatched.
                val diffResult = DiffUtil.calculateDiff(
                    SubscriptionDiffCallback(
                        oldItems,
                        notifications,
                        false
                    )
                )
                adapter.getItems().clear()
                adapter.addItems(notifications as ArrayList<Any>)
                diffResult.dispatchUpdatesTo(adapter)
            } else {
                notificationsView.visibility = View.GONE
                markReadView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                // The login layout is hidden in the empty state.
                groupHolder.loginLayout.visibility = View.GONE
            }
        } else if (16777745 == itemViewType) {
            // Currently-online card: sets head, see-more and head-icon actions and binds
            // onlineUsers, created empty if null.
            val onlineHolder = holder as RecommendCardHolder2
            if (onlineUsers == null) {
                onlineUsers = ArrayList()
            }
            val dataList = onlineUsers
            onlineHolder.viewAllAction = CardActionName.ForumCurrentlyOnlineCard_HeadMoreAction
            onlineHolder.headerAction = CardActionName.ForumCurrentlyOnlineCard_SeeMoreAction
            onlineHolder.moreAction = CardActionName.ForumCurrentlyOnlineCard_HeadIconAction
            val titleText = onlineHolder.itemView.context.getString(R.string.currently_online)
                .uppercase(Locale.getDefault())
            onlineHolder.titleView.text = titleText
            onlineHolder.subTitleView.visibility = View.GONE
            onlineHolder.bindData(dataList!!, forumStatus, onlineHolder.adapter)
        } else {
            // Every type not handled above, including the loading and no-data rows, is bound by
            // the base class.
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Builds the holder class that onBindViewHolder expects for each type; the base class's own
     * types, among them 1002 used by the no-data marker, are built by the base class.
     */
    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?
        if (1002 == i || 1000 == i || 1001 == i
            || i == 2012 || i == 2010 || i == 2000 || i == 2001 || i == 2011
        ) {
            holder = super.onCreateViewHolder(group, i)
        } else if (i == 16781317) {
            // Placeholder and user-state cards share one layout and holder class and differ only
            // in what the binder passes.
            holder = FeedCardBinder.CardViewHolder(
                inflater.inflate(
                    R.layout.feed_confirm_profileinfo_cardview, group, false
                )
            )
        } else if (i == 16785412) {
            holder = FeedCardBinder.CardViewHolder(
                inflater.inflate(
                    R.layout.feed_confirm_profileinfo_cardview, group, false
                )
            )
        } else if (i == 16781314) {
            holder = FollowsForumHolder(
                inflater.inflate(
                    R.layout.feedcard_followsforum_view, group, false
                ), this
            )
        } else if (i == 16785409) {
            holder = ForumFeedCoverHolder(
                inflater.inflate(
                    R.layout.forumhome_sign_in_card, group, false
                ), this
            )
        } else {
            // The remaining types read the see-more callback and hasForum once here for the
            // branches below.
            val seeMoreListener = seeMoreCallback
            val hasForum = hasForum
            if (i == 16781318) {
                holder = ProfileInfoHolder(
                    inflater.inflate(
                        R.layout.feed_confirm_profileinfo_cardview,
                        group, false
                    ), hasForum, this, seeMoreListener
                )
            } else if (i == 16777734) {
                holder = RecommendHandler(
                    activity, inflater.inflate(
                        R.layout.trending_v_list_view,
                        group, false
                    ), hasForum
                )
            } else if (i == 16785416) {
                holder = DonationCardHolder(
                    inflater.inflate(
                        R.layout.feed_donation_cardview, group, false
                    ), cardClickListener, seeMoreListener
                )
            } else if (i == 16777474) {
                holder = ForumPagerHolder(
                    inflater.inflate(
                        R.layout.layout_recent_forum,
                        group, false
                    ), cardClickListener
                )
            } else if (LoadingListAdapter.isLoadingViewType(i)) {
                // Topic-like cards get their view type and a flag that is true when there is no
                // forum or the forum is not in lite mode.
                holder = TopicCardViewHolder(
                    inflater.inflate(R.layout.card_layout, group, false), i,
                    forumStatus == null || !forumStatus!!.isLiteMode, this
                )
            } else if (16785410 == i) {
                holder = ForumUpdateHolder(
                    inflater.inflate(R.layout.card_forum_update, group, false),
                    this, seeMoreListener
                )
            } else if (29 == i) {
                // The spacer is a plain view made in code, full width and 12 dp high; the bind
                // keeps that height.
                val space = View(activity)
                space.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(activity, 12f)
                )
                holder = CardSpaceHolder(space)
            } else if (16785411 == i) {
                holder = WelcomeMessageHolder(
                    inflater.inflate(
                        R.layout.layout_forum_feed_welcome_message, group,
                        false
                    ), seeMoreListener
                )
            } else if (16781315 == i) {
                holder = QuickActionHolder(
                    inflater.inflate(R.layout.layout_quick_action, group, false),
                    this
                )
            } else {
                if (16785415 == i) {
                    // The VIP banner is returned directly, with 2 when the adapter has a forum and
                    // 1 otherwise.
                    return VipBannerHolder(
                        inflater.inflate(
                            R.layout.me_item_vip_with_space,
                            group, false
                        ), if (hasForum) 2 else 1
                    )
                }
                val topicClickCallback = actionCallback
                val forumClickCallback = clickCallback
                val moreClickCallback = moreCallback
                if (16777475 == i) {
                    holder =
                        TrendingCardViewHolder(
                            inflater.inflate(
                                R.layout.trending_v_list_view,
                                group, false
                            ),
                            forumStatus,
                            moreClickCallback,
                            forumClickCallback,
                            topicClickCallback,
                            seeMoreListener
                        )
                } else if (16781319 == i) {
                    holder = GroupCardHolder(
                        inflater.inflate(
                            R.layout.home_feed_top_three_card, group, false
                        )
                    )
                } else if (16777479 == i || 16777745 == i || 16777732 == i || 16777733 == i
                    || 16777736 == i || 16777473 == i || 16777730 == i
                ) {
                    // One holder class serves the seven list-card types, and onBindViewHolder sets
                    // each type's title, actions and display mode.
                    holder = RecommendCardHolder2(
                        inflater.inflate(R.layout.trending_v_list_view, group, false),
                        forumStatus, moreClickCallback,
                        forumClickCallback, topicClickCallback, seeMoreListener
                    )
                } else if (16777735 == i) {
                    holder = GroupCardViewHolder(
                        inflater.inflate(
                            R.layout.trending_v_list_view, group,
                            false
                        ), forumStatus, moreClickCallback,
                        forumClickCallback, topicClickCallback, seeMoreListener
                    )
                } else if (16777476 == i) {
                    holder = RecommendCardHolder(
                        inflater.inflate(R.layout.trending_v_list_view, group, false),
                        forumStatus, moreClickCallback,
                        forumClickCallback, topicClickCallback, seeMoreListener
                    )
                } else {
                    // An unmapped type leaves holder null, so the return below throws a
                    // NullPointerException.
                    holder = null
                }
            }
        }
        return holder!!
    }

    /**
     * Removes any earlier sign-in marker so at most one exists, then inserts it at the top. It
     * does not notify the adapter, so the caller must refresh the list.
     */
    fun showSignInCard() {
        if (items == null) {
            return
        }
        if (getItems().contains("item_sign_in_card")) {
            getItems().remove("item_sign_in_card")
        }
        signInPending = true
        getItems().add(0, "item_sign_in_card")
    }

    /**
     * Empties the list, clears the topic loader and resets feedOffset; it neither adds the no-data
     * marker nor notifies the adapter.
     */
    fun clearCards() {
        getItems().clear()
        getTopicLoader().clearLoaders()
        feedOffset = 0
    }

    /**
     * A negative index returns without any refresh; an index at or past the end skips the removal
     * but still refreshes, and an empty list still gets the no-data marker.
     */
    override fun removeItemAt(index: Int) {
        if (index < 0) {
            return
        }
        if (getItems().size > index) {
            getItems().removeAt(index)
        }
        if (getItems().size == 0) {
            getItems().add("nodata_view_card")
        }
        notifyDataSetChanged()
    }

    /**
     * Built once: without a forum it is created with nulls and "feed", with a forum it is created
     * with the forum status and "topic_list".
     */
    fun getTopicLoader(): AdController2 {
        if (topicLoader == null) {
            topicLoader = if (forumStatus == null) {
                AdController2(activity, null, null, null, "feed")
            } else {
                AdController2(activity, forumStatus, "topic_list")
            }
        }
        return topicLoader!!
    }

    /** The feed's cards, as the feed page reads them. */
    val dataList: ArrayList<Any>
        get() = getItems()

    fun hideLoading() {
        removeLoadingItems()
    }

    /** Takes a card of the given marker off the list. */
    override fun dismissCard(item: String) {
        // indexOf gives -1 for a marker that is not in the list, and removeItemAt then returns
        // without changes.
        removeItemAt(getItems().indexOf(item))
    }

    fun getForumSubforums(): List<Sytaria> {
        if (forumSubforums == null) {
            forumSubforums = ArrayList()
        }
        return forumSubforums!!
    }

    /**
     * With a forumStatus the adapter's own forum is returned whatever id is passed. Otherwise the
     * local list is searched by comparing each id's text form, so id 42 matches "42", and
     * FollowManager's lookup is used when nothing matches.
     */
    fun findMelvodexForum(melvodexForumId: String?): MelvodexForum? {
        if (forumStatus != null) {
            return forumStatus!!.melvodexForum
        }
        if (melvodexForums == null) {
            melvodexForums = ArrayList()
        }
        for (melvodexForum in melvodexForums!!) {
            if (melvodexForum.id.toString() == melvodexForumId) {
                return melvodexForum
            }
        }
        return FollowManager.Holder.INSTANCE.findForum(melvodexForumId)
    }
}
