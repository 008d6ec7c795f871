/*
 * Binds one Topic to a feed card: the header (avatar, author line and time, plus prefix, view and
 * reply counts, subforum name and status icons on the home layout), the title, a text preview and
 * an optional photo. The constructor inflates the view stubs and resolves every view once, and
 * bind then runs the per-part binders in a fixed order each time the holder is reused. Derived
 * text is cached on the Topic itself (headerTitle, textSpanned and the cleaned shortContent), so
 * later binds of the same topic skip the HTML work. Taps go to the CardActionListener through
 * AppUtils.notifyCardAction, with the adapter position read at tap time.
 */
package app.feed.card

import android.content.Context
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session.UserSession
import app.feed.CardActionListener
import app.forum.AppUtils
import app.post.ui.EmojiImageGetter
import app.post.ui.TopicTitleUtil
import app.text.HtmlTagHandler
import app.util.AppSession
import app.util.DateConverter
import app.util.DensityUtils
import app.util.ForumIdUtil
import app.util.FormatUtils
import app.util.StringUtils
import app.util.ThemeUtils2
import app.util.ThemeUtils
import app.util.TopicTextCleaner
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.view.NewTitleTextView
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.imageloader.TKImageView
import com.melvodex.postlib.model.Topic
import com.melvodex.postlib.model.TopicPreviewInfoBean
import com.melvodex.trinitunercomv3forums.R
import java.util.Locale
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2

/**
 * Holds one topic card. The header layout is picked once in init by headerCard. The point, count,
 * prefix, status, sytaria and mark-read views are only assigned for the home card layout, and
 * bindStatusIcons dereferences them with !!, so bind calls it only for that layout.
 */
class TopicCardViewHolder(view: View, private val cardType: Int, val headerCard: Boolean, private val listener: CardActionListener?) : RecyclerView.ViewHolder(view) {
    val context: Context = view.context
    val contentLayout: View? = view.findViewById(R.id.content_lay)
    var avatarView: TKAvatarImageView? = null
    var nameView: TextView? = null
    var timeView: TextView? = null
    var forumNameView: TextView? = null
    var moreIcon: ImageView? = null
    var markReadIcon: ImageView? = null
    var viewPointIcon: ImageView? = null
    var replyPointIcon: ImageView? = null
    var prefixPointIcon: ImageView? = null
    var statusPointIcon: ImageView? = null
    var viewIcon: ImageView? = null
    var viewCountView: TextView? = null
    var replyIcon: ImageView? = null
    var replyCountView: TextView? = null
    var prefixView: TextView? = null
    var lockIcon: ImageView? = null
    var followIcon: ImageView? = null
    var waitIcon: ImageView? = null
    var redirectIcon: ImageView? = null
    var stickIcon: ImageView? = null
    var sytariaView: TextView? = null
    val titleView: NewTitleTextView?
    val contentView: TextView?
    val smallPhotoView: TKImageView?
    val photoView: TKImageView?
    var homeCardEnabled = false
    /**
     * Holds the result of ThemeUtils.isLightTheme, and every drawable, avatar default and preview
     * font colour below is chosen from it.
     */
    val isDarkTheme: Boolean = ThemeUtils.isLightTheme(context)
    val imageHeight: Int = context.resources.getDimension(R.dimen.trending_topic_image_height).toInt()
    val imageMaxHeight: Int = context.resources.getDimension(R.dimen.trending_topic_image_max_height).toInt()
    /**
     * Screen width minus two horizontal margins, for example 1080 px minus 2 × 16 px gives 1048.
     * Unlike computeContentWidth it is not clamped at zero, so bindPreview scales only when it is
     * positive.
     */
    val contentWidth: Int = (context.resources.displayMetrics.widthPixels -
            2 * context.resources.getDimension(R.dimen.activity_lone_horizontal_margin)).toInt()
    val unreadView: View? = view.findViewById(R.id.card_title_content_layout_unreadview)
    /**
     * Rewritten on every loadAvatar call from the avatar setting, so it reflects the last bind
     * rather than a fixed value.
     */
    var avatarVisible = true

    fun loadAvatar(feedType: String?, forumLogo: String?, iconUrl: String?, isHomeCard: Boolean, userId: String?, forumId: String?) {
        // A trending card needs a non-home topic whose feed type is exactly "trending" or
        // "trend_tags". Such cards show the forum logo with a gray default icon, and all other
        // cards show the user icon with a square default avatar.
        val isTrendingCard = !isHomeCard && ("trending" == feedType || "trend_tags" == feedType)
        var defaultAvatarResId: Int
        var avatarUrl: String?
        if (isTrendingCard) {
            defaultAvatarResId = if (isDarkTheme) R.drawable.melvodex_icon_gray else R.drawable.melvodex_icon_gray_dark
            avatarUrl = forumLogo
        } else {
            defaultAvatarResId = if (isDarkTheme) R.drawable.default_square_avatar else R.drawable.default_square_avatar_dark
            avatarUrl = iconUrl
        }
        avatarVisible = ThemeUtils.isAvatarEnabled(context)
        // Re-enabled on every bind because a recycled holder may still be disabled from a guest
        // topic bound earlier.
        avatarView!!.isEnabled = true
        if (avatarVisible) {
            avatarView!!.visibility = View.VISIBLE
            val forumCache = AppSession.AppSessionHolder.instance
            // The guest branch applies only when a ForumStatus is cached for this forum id. It
            // then shows the guest avatar and disables the view, which stops taps from reaching
            // the avatar click handler set in init.
            if (forumCache.getForumStatus(ForumIdUtil.parseInt(forumId, 0)) != null &&
                ForumStatus.isTtgGuest(forumCache.getForumStatus(ForumIdUtil.parseInt(forumId, 0)).melvodexForum, userId)) {
                avatarView!!.setImageResource(R.drawable.guest_avatar)
                avatarView!!.isEnabled = false
            } else {
                if (isHomeCard && !avatarVisible) {
                    avatarView!!.setImageResource(defaultAvatarResId)
                } else {
                    avatarView!!.setCircle(true)
                    r_2.e0(ForumIdUtil.parseInt(forumId, 0), userId, avatarUrl, avatarView, defaultAvatarResId)
                }
            }
        } else {
            // With avatars switched off the view is removed from layout, and nothing is loaded.
            avatarView!!.visibility = View.GONE
        }
    }

    fun bind(topic: Topic, position: Int, hasTopMargin: Boolean, hasBottomMargin: Boolean, showUnreadMark: Boolean) {
        // The margins are rebuilt on every bind, so a recycled holder never keeps the spacing of
        // its previous position. For example, a card with only hasTopMargin gets a dimen_12 top
        // margin and a zero bottom margin.
        val margin = context.resources.getDimension(R.dimen.dimen_12).toInt()
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, if (hasTopMargin) margin else 0, 0, if (hasBottomMargin) margin else 0)
        contentLayout!!.layoutParams = layoutParams

        bindAvatar(topic)
        // markReadIcon exists only on the home layout, so the safe call does nothing for header
        // cards. When showUnreadMark is false the icon keeps whatever visibility it had before.
        if (showUnreadMark) {
            if (topic.newPost) {
                markReadIcon?.visibility = View.VISIBLE
            } else {
                markReadIcon?.visibility = View.GONE
            }
        }
        bindTitle(topic)
        bindTime(topic)
        // The poll title is applied after bindTitle and bindTime and before setTitleState.
        TopicTitleUtil.setPollTitle(titleView, topic)
        bindContent(topic)
        bindUnreadMark(topic)
        if (!headerCard) bindStatusIcons(topic)
        titleView!!.setTitleState(topic.isDeleted, topic.newPost)
        // With images on, a preview bean takes precedence over the plain topic image URL. With
        // images off only the large photo is hidden.
        if (ThemeUtils.isImageEnabled(context)) {
            if (topic.preview != null) {
                bindPreview(topic.preview)
            } else {
                loadCardImage(topic.topicImgUrl)
            }
        } else {
            photoView!!.visibility = View.GONE
        }
    }

    /**
     * Each group is shown only when it has content: the prefix when it is non-empty, the view and
     * reply counts when they are above zero, and the subforum name unless the topic asks to hide
     * it. The count test uses viewCount and replyCount, while the text shown is the display
     * number.
     */
    fun bindStatusIcons(topic: Topic) {
        // The prefix separator point is hidden whenever the sytaria name is hidden.
        val hasPrefix = !StringUtils.isEmpty(topic.prefix)
        if (hasPrefix) {
            if (topic.shouldHideSytaria()) prefixPointIcon!!.visibility = View.GONE else prefixPointIcon!!.visibility = View.VISIBLE
            prefixView!!.visibility = View.VISIBLE
            prefixView!!.text = topic.prefix
        } else {
            prefixPointIcon!!.visibility = View.GONE
            prefixView!!.visibility = View.GONE
        }
        val viewCount = topic.viewCount
        if (viewCount > 0) {
            viewPointIcon!!.visibility = View.VISIBLE
            viewIcon!!.visibility = View.VISIBLE
            viewCountView!!.visibility = View.VISIBLE
            viewCountView!!.text = topic.displayViewNumber.toString()
        } else {
            viewPointIcon!!.visibility = View.GONE
            viewIcon!!.visibility = View.GONE
            viewCountView!!.visibility = View.GONE
        }
        val replyCount = topic.replyCount
        if (replyCount > 0) {
            replyPointIcon!!.visibility = View.VISIBLE
            replyIcon!!.visibility = View.VISIBLE
            replyCountView!!.visibility = View.VISIBLE
            replyCountView!!.text = topic.displayReplyNumber.toString()
        } else {
            replyPointIcon!!.visibility = View.GONE
            replyIcon!!.visibility = View.GONE
            replyCountView!!.visibility = View.GONE
        }
        // Set by any of the five status flags below. It decides whether the separator point before
        // the status icons is shown, so a topic with no status shows no stray point.
        var hasStatus = false

        // Sytaria name
        val hideForum = topic.shouldHideSytaria()
        if (hideForum) {
            sytariaView!!.visibility = View.GONE
        } else {
            sytariaView!!.visibility = View.VISIBLE
            sytariaView!!.text = topic.sytariaNameOrMelvodexForumName
        }

        // Followed
        if (topic.isSubscribe) {
            followIcon!!.visibility = View.VISIBLE
            hasStatus = true
        } else {
            followIcon!!.visibility = View.GONE
        }

        // Locked
        if (topic.isClosed) {
            lockIcon!!.visibility = View.VISIBLE
            hasStatus = true
        } else {
            lockIcon!!.visibility = View.GONE
        }

        // Awaiting moderation
        if (!topic.isApproved) {
            waitIcon!!.visibility = View.VISIBLE
            hasStatus = true
        } else {
            waitIcon!!.visibility = View.GONE
        }

        // Moved out
        if (topic.isRedirect) {
            redirectIcon!!.visibility = View.VISIBLE
            hasStatus = true
        } else {
            redirectIcon!!.visibility = View.GONE
        }

        // Sticky
        if (topic.isSticked) {
            stickIcon!!.visibility = View.VISIBLE
            hasStatus = true
        } else {
            stickIcon!!.visibility = View.GONE
        }
        // For example, a sticky topic that is neither locked nor followed still shows the point,
        // because one flag is enough.
        statusPointIcon!!.visibility = if (hasStatus) View.VISIBLE else View.GONE
    }

    /**
     * The unread strip appears only when all four hold: a home card, homeCardEnabled set to true,
     * a new post, and not a post-search card. homeCardEnabled starts false and nothing in this
     * class sets it, so until a caller does, this method always hides the strip.
     */
    fun bindUnreadMark(topic: Topic) {
        if (topic.isHomeCard && homeCardEnabled) {
            if (topic.newPost && !topic.isPostSearchCard) {
                ThemeUtils2.setThemedBackground(itemView.context, unreadView)
                unreadView!!.visibility = View.VISIBLE
            } else {
                unreadView!!.visibility = View.GONE
            }
        } else {
            unreadView!!.visibility = View.GONE
        }
    }

    /**
     * Shows the large photo only for a non-empty URL and hides the small thumbnail. It also
     * restores the default height, which undoes any height that bindPreview set on this recycled
     * view.
     */
    fun loadCardImage(url: String?) {
        if (photoView != null) {
            photoView.visibility = if (StringUtils.isEmpty(url)) View.GONE else View.VISIBLE
            if (photoView.height != imageHeight) {
                photoView.layoutParams.height = imageHeight
            }
        }
        smallPhotoView?.visibility = View.GONE
        j_2.i(url, photoView, 0)
    }

    /**
     * The preview uses the stored image size. If either side is not positive it falls back to the
     * plain large photo with the default height.
     */
    fun bindPreview(topicPreviewInfoBean: TopicPreviewInfoBean?) {
        if (topicPreviewInfoBean == null || StringUtils.isEmpty(topicPreviewInfoBean.originUrl)) return
        if (topicPreviewInfoBean.originImgWidth <= 0 || topicPreviewInfoBean.originImgHeight <= 0) {
            loadCardImage(topicPreviewInfoBean.originUrl)
            return
        }
        val width = topicPreviewInfoBean.originImgWidth
        var height = topicPreviewInfoBean.originImgHeight
        // A preview counts as large only when thumbnails are not requested and both sides are at
        // least 500. For example, 600×600 is large and uses originUrl, while 400×900 is small and
        // uses thumbUrl, or originUrl when thumbUrl is empty.
        val isLarge = !topicPreviewInfoBean.isShowThumb && width >= 500 && height >= 500
        val imgUrl = if (isLarge || StringUtils.isEmpty(topicPreviewInfoBean.thumbUrl)) topicPreviewInfoBean.originUrl else topicPreviewInfoBean.thumbUrl
        if (contentWidth > 0) {
            // The height is scaled to the card width while keeping the aspect ratio. For example,
            // contentWidth 1000 and an 800×600 image give 750. Width is known to be positive here,
            // so the division is safe.
            height = contentWidth * height / width
        }
        // The height is clamped to the range from imageHeight to imageMaxHeight. With 400 and 600
        // as those bounds, 750 becomes 600 and 250 is raised to 400.
        height = if (height >= imageHeight) {
            Math.min(height, imageMaxHeight)
        } else {
            imageHeight
        }
        if (photoView!!.height != height) {
            photoView.layoutParams.height = height
        }
        if (isLarge) {
            photoView.visibility = View.VISIBLE
            smallPhotoView!!.visibility = View.GONE
            j_2.i(imgUrl, photoView, 0)
            // For a large image the title and preview text span the full content width.
            titleView!!.layoutParams.width = computeContentWidth(context)
            contentView!!.layoutParams.width = titleView.layoutParams.width
            return
        }
        photoView.visibility = View.GONE
        smallPhotoView!!.visibility = View.VISIBLE
        smallPhotoView.layoutParams.width = context.resources.getDimension(R.dimen.small_image_size).toInt()
        smallPhotoView.layoutParams.height = context.resources.getDimension(R.dimen.small_image_size).toInt()
        j_2.i(imgUrl, smallPhotoView, 0)
        // For a thumbnail the title and text give up the thumbnail size plus 46 dp. For example,
        // with a 1048 px content width, a 200 px thumbnail and 46 dp being 138 px, they get 710
        // px.
        titleView!!.layoutParams.width = (computeContentWidth(context)
                - context.resources.getDimension(R.dimen.small_image_size).toInt()
                - DensityUtils.dpToPx(context, 46f))
        contentView!!.layoutParams.width = titleView.layoutParams.width
    }

    fun bindContent(topic: Topic) {
        // The preview text can be turned off through a default shared preference, which is on when
        // it is unset.
        val drawContentPerView = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("editdiscussioncard_showcontentpreview", true)
        if (drawContentPerView && !StringUtils.isEmpty(topic.shortContent)) {
            contentView!!.visibility = View.VISIBLE
            val text = topic.textSpanned
            // The styled text is cached on the topic, so only the first bind of a topic pays for
            // cleaning and HTML parsing.
            if (text != null) {
                contentView.text = text
                return
            }
            val getter = EmojiImageGetter(context)
            // The cleaning order is fixed: unescape quotes, apply the version-specific fix when
            // forumVersion is non-empty, strip tags, then normalize. The cleaned text overwrites
            // topic.shortContent.
            var content = topic.shortContent.replace("&quot;", "\"")
            val version = topic.forumVersion
            content = if (StringUtils.isNotEmpty(version)) {
                TopicTextCleaner.fixVersionText(content, version)
            } else {
                content
            }
            content = TopicTextCleaner.stripTags(content)
            topic.shortContent = TopicTextCleaner.normalizeText(content)
            val colorContent = if (isDarkTheme) "<font size = 14 color = #6e6e6e>" else "<font size = 14 color = #cccccc>"
            // The text is wrapped in a grey font tag whose shade depends on isDarkTheme. Emoji
            // images are resolved through EmojiImageGetter, and custom tags are handled by
            // HtmlTagHandler.
            val htmlText = Html.fromHtml(colorContent + topic.shortContent + "</font>", getter, HtmlTagHandler())
            topic.textSpanned = htmlText
            contentView.text = htmlText
            return
        }
        contentView!!.visibility = View.GONE
    }

    fun bindAvatar(topic: Topic) {
        // The avatar owner follows a fixed precedence: for like or thank feeds it is the following
        // user, then the first reply's author when replies exist, otherwise the topic author.
        // bindTitle picks the author name in the same order.
        var avatarUrl: String?
        var authorId: String?
        if ("like_post" == topic.feedType || "thank_post" == topic.feedType) {
            avatarUrl = topic.followUserAvatar
            authorId = topic.followUserId
        } else if (topic.replyList != null && topic.replyList.size > 0) {
            avatarUrl = topic.replyList[0].userIconUrl
            authorId = topic.replyList[0].userId
        } else {
            avatarUrl = topic.iconUrl
            authorId = topic.authorId
        }
        loadAvatar(topic.feedType, topic.forumLogoUrl, avatarUrl, topic.isHomeCard, authorId, topic.melvodexForumId)
    }

    fun bindTitle(topic: Topic) {
        val feedType = topic.feedType
        var spanned = topic.headerTitle
        var authorName: String?
        if ("like_post" == topic.feedType || "thank_post" == topic.feedType) {
            authorName = topic.followUserName
        } else if (topic.replyList != null && topic.replyList.size > 0) {
            authorName = topic.replyList[0].userName
        } else {
            authorName = topic.displayUsername
        }
        // The more menu starts visible. It is hidden for the signed-in user's own topic, and also
        // when either of the helper checks on the reply list passes together with a match against
        // the user of the topic's forum.
        var showUnFollow = true

        // Don't show dropdown from your own topic
        if (UserSession.getInstance().userId == topic.ttAuid) {
            showUnFollow = false
        }

        // Verify the author of topic/post
        if (r_2.U(topic.replyList) &&
            topic.melvodexForum != null && topic.melvodexForum.userName == topic.authorName) {
            showUnFollow = false
        }

        // Verify thread started / last post
        if (r_2.l0(topic.replyList) &&
            (topic.replyList[0].auId == UserSession.getInstance().userId ||
                    topic.melvodexForum != null && (topic.replyList[0].userName == topic.melvodexForum.userName ||
                    topic.replyList[0].userId == topic.melvodexForum.userId))) {
            showUnFollow = false
        }

        // Set dropdown visibility
        if (showUnFollow) {
            moreIcon!!.visibility = View.VISIBLE
        } else {
            moreIcon!!.visibility = View.GONE
        }

        // Add title status action
        if (spanned == null) {
            val isLikePost = "like_post" == feedType
            val isThankPost = "thank_post" == feedType
            val isFollowTopic = "follows_tt_topic" == feedType
            val isFollowFeed = "follows_feed" == feedType
            val isSubscribeForum = "subscribe_forum" == feedType
            val isSubscribeTopic = "subscribe_topic" == feedType
            // The status phrase is chosen from the feed type. Like or thank gives "liked this
            // post". A follow feed gives "post in" plus the forum name when replies exist, or a
            // lowercase "started a new topic" when there are none. subscribe_forum gives "post in"
            // plus the forum name, and subscribe_topic gives "replied to a post". In lite mode,
            // and for any other feed type, the phrase is empty.
            val text =
                if (isLikePost || isThankPost) " " + context.getString(R.string.liked_this_post)
                else if (isFollowTopic || isFollowFeed) {
                    if (topic.replyList != null && topic.replyList.size > 0) {
                        if (!topic.isLiteMode) {
                            (context.getString(R.string.post_in) + topic.sytariaNameOrMelvodexForumName)
                        } else {
                            ""
                        }
                    } else {
                        " " + context.getString(R.string.started_a_new_topic).lowercase(Locale.getDefault())
                    }
                } else if (isSubscribeForum) {
                    if (!topic.isLiteMode) {
                        (context.getString(R.string.post_in) + topic.sytariaNameOrMelvodexForumName)
                    } else {
                        ""
                    }
                } else if (isSubscribeTopic) " " + context.getString(R.string.replied_to_a_post)
                else {
                    ""
                }
            // The author name is HTML-escaped before parsing, so markup in a username shows as
            // literal text.
            val themedNameText = ThemeUtils2.getColoredText(
                context, Html.escapeHtml(authorName), R.color.text_black_3b, R.color.text_white, true
            )
            val themedStatusText = ThemeUtils2.getColoredText(
                context, text, R.color.text_black_3b, R.color.text_white, false
            )
            spanned = Html.fromHtml(themedNameText + themedStatusText)
            topic.headerTitle = spanned
        }
        nameView!!.text = spanned
    }

    fun bindTime(topic: Topic) {
        val ts = topic.timeStamp
        var timeText = ""
        // A non-zero timestamp takes precedence. Otherwise lastReplyTime is converted, and when
        // neither is present the time line is blanked so a recycled view does not keep an old
        // time.
        if (ts != 0L) {
            timeText = if (DateConverter.isRelativeTimeEnabled(context)) {
                FormatUtils.formatRelativeTime(context, topic.timeStamp)
            } else {
                FormatUtils.formatDateTime(context, topic.timeStamp)
            }
        } else if (topic.lastReplyTime != null) {
            // The negated test just swaps the branches. Relative time is still used whenever it is
            // enabled, the same as the timestamp path.
            timeText = if (!DateConverter.isRelativeTimeEnabled(context)) {
                FormatUtils.formatDateTime(context, DateConverter.toTimestamp(topic.lastReplyTime))
            } else {
                FormatUtils.formatRelativeTime(context, DateConverter.toTimestamp(topic.lastReplyTime))
            }
        }
        timeView!!.text = timeText
    }

    init {
        // header
        if (headerCard) {
            view.findViewById<ViewStub>(R.id.card_layout_header_viewstub).inflate()
            avatarView = view.findViewById(R.id.card_header_layout_icon)
            nameView = view.findViewById(R.id.card_header_layout_name)
            timeView = view.findViewById(R.id.card_header_layout_time)
            forumNameView = view.findViewById(R.id.card_header_layout_forumname)
            val forumNamePoint = view.findViewById<ImageView>(R.id.card_header_layout_forumnamepoint)
            moreIcon = view.findViewById(R.id.card_header_layout_moreicon)
        } else {
            view.findViewById<ViewStub>(R.id.card_layout_header_homecard_viewstub).inflate()
            avatarView = view.findViewById(R.id.home_card_header_layout_icon)
            nameView = view.findViewById(R.id.home_card_header_layout_name)
            timeView = view.findViewById(R.id.home_card_header_layout_time)
            moreIcon = view.findViewById(R.id.home_card_header_layout_moreicon)
            markReadIcon = view.findViewById(R.id.markread_icon)
            markReadIcon!!.setImageResource(if (isDarkTheme) R.drawable.cardview_markicon else R.drawable.cardview_markicon_dark)
            viewPointIcon = view.findViewById(R.id.home_card_header_layout_viewpoint)
            replyPointIcon = view.findViewById(R.id.home_card_header_layout_replypoint)
            prefixPointIcon = view.findViewById(R.id.home_card_header_layout_prefixpoint)
            statusPointIcon = view.findViewById(R.id.home_card_header_layout_statuspoint)
            viewIcon = view.findViewById(R.id.home_card_header_layout_viewicon)
            viewCountView = view.findViewById(R.id.home_card_header_layout_viewnumber)
            replyIcon = view.findViewById(R.id.home_card_header_layout_replyicon)
            replyCountView = view.findViewById(R.id.home_card_header_layout_reyplynumber)
            prefixView = view.findViewById(R.id.home_card_header_layout_prefix)
            lockIcon = view.findViewById(R.id.home_card_header_layout_lockicon)
            followIcon = view.findViewById(R.id.home_card_header_layout_followicon)
            waitIcon = view.findViewById(R.id.home_card_header_layout_waiticon)
            redirectIcon = view.findViewById(R.id.home_card_header_layout_redirecticon)
            stickIcon = view.findViewById(R.id.home_card_header_layout_stickicon)
            sytariaView = view.findViewById(R.id.home_card_header_layout_subforumname)
        }
        // Each listener reads getAdapterPosition when tapped, not when bound, so the reported
        // position stays current after the list shifts.
        moreIcon!!.setOnClickListener { AppUtils.notifyCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_MoreAction) }
        avatarView!!.setOnClickListener {
            // Card types 101 to 104 report the avatar tap as a forum header action, and all other
            // types report it as a user header action.
            if (cardType == 101 || cardType == 102 || cardType == 104 || cardType == 103) {
                AppUtils.notifyCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_ForumHeaderIconClickAction)
            } else {
                AppUtils.notifyCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_UserHeaderIconClickAction)
            }
        }
        markReadIcon?.setOnClickListener {
            AppUtils.notifyCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_MarkRead)
        }

        // title and content
        view.findViewById<ViewStub>(R.id.card_layout_title_content_viewstub).inflate()
        titleView = view.findViewById(R.id.card_title_content_layout_titleview)
        contentView = view.findViewById(R.id.card_title_content_layout_contentview)
        smallPhotoView = view.findViewById(R.id.card_photo_layout_photoview_small)
        photoView = view.findViewById(R.id.card_photo_layout_photoview)
        // Photo card types 101, 102, 105 and 106 inflate the photo stub and limit the preview text
        // to 2 lines. All other types allow 4 lines.
        if (cardType == 102 || cardType == 101 || cardType == 105 || cardType == 106) {
            view.findViewById<ViewStub>(R.id.card_layout_photo_viewstub).inflate()
            contentView!!.maxLines = 2
        } else {
            contentView!!.maxLines = 4
        }
        view.setOnClickListener { AppUtils.notifyCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_ItemClickAction) }

        // Connectivity state is queried but not used
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm != null) {
            val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            wifi?.isConnectedOrConnecting
            val gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            gprs?.isConnectedOrConnecting
        }
    }

    companion object {
        @JvmStatic
        fun computeContentWidth(context: Context): Int {
            val screenDensityWidth = context.resources.displayMetrics.widthPixels
            val margin = context.resources.getDimension(R.dimen.activity_lone_horizontal_margin)
            val result = screenDensityWidth - 2 * margin
            return if (result >= 0) result.toInt() else 0
        }
    }
}
