/*
 * Routes a feed item to its screen by runtime type: topics open a thread through ThreadOpener with
 * mode 1 or 4, blog items open the blog and send a log_feed request, and forum items launch the
 * forum through ForumIntentBuilder. After routing, openFeedItem tracks a card view when a feed
 * type was found and new is set. The other functions open a forum profile by VIEW intent, fill an
 * OnResolveResult to share an item, and show a moderation dialog for a topic card.
 */
package app.feed

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.b_2
import app.links.ThreadOpener
import app.thread.ForumIntentBuilder
import app.topic.TopicModerationController
import app.dialogs.MoreActionAdapter
import app.common.callback.LoadCallback
import app.model.FeedForumItem
import app.ui.BaseActivity
import app.util.StringUtils
import app.forum.order.AppUtils
import com.syledor.tapatalkpro.bean.BlogListItem
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.LogFeedAction
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.base.util.OpenForumProfileBuilder
import com.melvodex.postlib.model.Topic
import com.melvodex.postlib.model.TopicReplyInfoBean
import kotlin.jvm.internal.r_2

/**
 * Open different type feed items
 */
object FeedItemOpener {

    /**
     * @param feedItem object type in {Topic, BlogListItem, FeedForumItem}
     */
    @JvmStatic
    fun openFeedItem(activity: BaseActivity, feedItem: Any?, new: Boolean) {
        // Created on every call, though only the blog branch uses its client.
        val logFeedAction = LogFeedAction(activity)
        // Stays empty when feedItem matches none of the three types, which skips tracking at the
        // end.
        var feedType: String? = ""
        when (feedItem) {
            is Topic -> {
                val topic = feedItem as Topic?
                feedType = topic!!.feedType
                // Feed types are compared case-insensitively in this order: trending,
                // subscribe_topic, follows_feed, then the default mode 1.
                if ("trending".equals(topic.feedType, ignoreCase = true)
                    && !StringUtils.isEmpty(topic.lastReplyShortContent)
                    && !StringUtils.isEmpty(topic.lastReplyAuthorName)
                ) {
                    // for trending feed if topic has last reply info, open last reply thread
                    ThreadOpener.openThreadFromAccount(1, activity, topic, new)
                } else if ("subscribe_topic".equals(topic.feedType, ignoreCase = true)
                    && !StringUtils.isEmpty(topic.postId)
                ) {
                    // Mode 4 is what openTopicFeed uses when a post id is set, so this branch
                    // needs a non-empty postId.
                    ThreadOpener.openThreadFromAccount(4, activity, topic, new)
                } else if ("follows_feed".equals(topic.feedType, ignoreCase = true)) {
                    // When the first reply passes these checks, its postId replaces the topic's
                    // own, which changes the passed topic; mode 4 is used either way.
                    if (r_2.l0(topic.replyList) && topic.replyList[0] != null
                        && StringUtils.isNotEmpty((topic.replyList[0] as TopicReplyInfoBean).postId))
                        topic.postId = (topic.replyList[0] as TopicReplyInfoBean).postId
                    ThreadOpener.openThreadFromAccount(4, activity, topic, new)
                } else {
                    ThreadOpener.openThreadFromAccount(1, activity, topic, new)
                }

            }
            is BlogListItem -> {
                val blogListItem = feedItem as BlogListItem?
                feedType = blogListItem!!.feedType
                val forum = blogListItem.melvodexForum
                // The blog opens even with a null forum; only the logging below needs the forum's
                // id.
                blogListItem.openBlog(activity, forum, new)
                if (forum != null) {
                    val fid = forum.id
                    val tid = blogListItem.blogId
                    // log feed action to server
                    var logActionUrl =
                        b_2.e("https://apis.forumapp.example/log/log_feed?fid=" + fid + "&type=" + blogListItem.feedType, "&tid=", tid)
                    logActionUrl =
                        EngineUrls.buildUrl(activity, logActionUrl, true, true, true)
                    // The request result goes to a NoOpActionCallback, and nothing waits on it
                    // here.
                    val response = NoOpActionCallback()
                    logFeedAction.client.get(logActionUrl, response)
                }
            }
            is FeedForumItem -> {
                val feedForumItem = feedItem as FeedForumItem?
                val forum = feedForumItem!!.forum
                feedType = feedForumItem.feedType
                // A forum item without a forum returns here, so no card view is tracked for it.
                forum ?: return
                // Only follows_forum_feed launches the forum bare; other types pass the forum url
                // as the shortcutURL extra.
                if ("follows_forum_feed" == feedForumItem.feedType) {
                    ForumIntentBuilder(activity, forum).launch()
                } else {
                    val bundle = Bundle()
                    bundle.putString("shortcutURL", forum.url)
                    val builder = ForumIntentBuilder(activity, forum)
                    builder.extras = bundle
                    builder.launch()
                }


            }
        }
        // A blog item with a null forum still counts here, since its feed type was set before the
        // forum check.
        if (!StringUtils.isEmpty(feedType) && new)
            MelvodexTracker.getInstance().trackCardView(feedType, "Item")
    }

    /**
     * Open and display user forum profile
     * @param tapForum belonged forum
     */
    @JvmStatic
    fun openForumProfile(activity : BaseActivity, userId: String?, userName : String?, displayName: String?,
                         tapForum: MelvodexForum) {
        val melvodexId = tapForum.id
        val forumProfileParams = OpenForumProfileBuilder.ProfileParams()
        val intent = AppUtils.createIntent("android.intent.action.VIEW")
        // The app's package name serves as the URI scheme, so the VIEW intent targets this app's
        // profile route.
        intent.data = Uri.parse(activity.applicationContext.packageName + "://profile/view_forum_profile")
            forumProfileParams.forumId = melvodexId
        // The forum id goes both into the params and into a separate melvodex_forum_id extra.
        intent.putExtra("melvodex_forum_id", melvodexId)
        forumProfileParams.userName = userName
        forumProfileParams.userId = userId
        forumProfileParams.displayName = displayName
        forumProfileParams.fromFeed = true
        intent.putExtra("forum_profile", forumProfileParams)
        // A non-zero request code from the params starts the profile for a result; zero starts it
        // plainly.
        val requestCode = forumProfileParams.requestCode
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * Opens the user's forum profile by name and id; the profile loads the avatar itself, so the
     * icon url is not passed on.
     */
    @JvmStatic
    fun openProfile(activity: BaseActivity, userName: String?, userId: String?, iconUrl: String?, tapForum: MelvodexForum) {
        openForumProfile(activity, userId, userName, null, tapForum)
    }

    /**
     * Opens the topic at the post of its first reply
     */
    @JvmStatic
    fun openTopicFeed(activity : BaseActivity, topic: Topic, new: Boolean) {
        // An empty replyList throws here, so callers must pass a topic with at least one reply.
        val firstReply = topic.replyList[0] as TopicReplyInfoBean
        // A fresh Topic carries just the id, title, forum id and post id, leaving the passed topic
        // unchanged.
        val openTopic = Topic()
        openTopic.id = topic.id
        openTopic.title = topic.title
        openTopic.melvodexForumId = topic.melvodexForumId
        openTopic.postId = firstReply.postId
        ThreadOpener.openThreadFromAccount(
            if (StringUtils.isEmpty(openTopic.postId))
                1
            else
                4, activity, openTopic, new
        )
    }

    /**
     * Share related prepare action
     * @param feedItem object to be shared
     */
    @JvmStatic
    fun shareFeedItem(activity: BaseActivity, feedItem: Any?, listOwner: CardListOwner?) {
        val buildShareOwner = OnResolveResult(activity)
        when (feedItem) {
            is FeedForumItem -> {
                buildShareOwner.feedItem = feedItem
                buildShareOwner.listOwner = listOwner
                // A forum already set on the owner wins; with neither set, the function returns
                // without resolving.
                if (buildShareOwner.forum == null) {
                    buildShareOwner.forum = feedItem.forum
                }

                val forum = buildShareOwner.forum ?: return
                buildShareOwner.forumId = forum.id.toString()
                buildShareOwner.title = feedItem.title
                buildShareOwner.userId = buildShareOwner.forum.userId
                buildShareOwner.feedType = feedItem.feedType
                buildShareOwner.forumName = buildShareOwner.forum.name
                buildShareOwner.subtitle = feedItem.subtitle
                buildShareOwner.resolve()
            }
            is BlogListItem -> {
                // Blogs without a forum are not shared.
                if (feedItem.melvodexForum != null) {
                    buildShareOwner.resolveBlog(feedItem, listOwner)
                }
            }
            is Topic -> {
                buildShareOwner.resolveTopic(feedItem as Topic?, listOwner, feedItem.isForumFeedTopic)
            }
        }
    }

    @JvmStatic
    fun showForumCardDialog(activity: BaseActivity, callBack: LoadCallback, status: ForumStatus, t: Topic) {
        val dialogBuilder = TopicModerationController(activity, status)
        // Topics on the home unread or subscribe tab get the unreadtab card type; all others get
        // channel_forumnormalcard.
        val type = if (!t.isHomeUnreadTab && !t.isHomeSubscribeTab) {
            MoreActionAdapter.VIEW_TYPE
            "channel_forumnormalcard"
        } else {
            MoreActionAdapter.VIEW_TYPE
            "channel_forumnormalcard_unreadtab"
        }
        t.isSytaRiaCard
        // The merge dialog is built from the callback, topic and chosen type, then shown at once.
        val dialog = dialogBuilder.buildMergeDialog(callBack, t, type)
        dialog.show()
    }


}
