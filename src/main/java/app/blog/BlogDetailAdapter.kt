/*
 * Feeds a ListView with a blog detail screen built from the mixed list in data: each entry's
 * runtime type, or the marker string "recommended_blogs_tag", picks a view type in
 * getItemViewType. getView then reuses or inflates a row for that type and binds it, keeping each
 * row's views in a holder stored as the row's tag. The blog body is rendered once into a
 * LinearLayout cached on its BlogInfo, and that layout is moved into whichever row shows it. Ad
 * rows share one lazily created AdController2 and call notifyDataSetChanged once an ad is shown,
 * while the trending row copies trendingBlogs only while trendingPending is set.
 * shouldShowDiscussions reads dismiss state from default shared preferences for the current
 * blogInfo.
 */
package app.blog

import android.preference.PreferenceManager
import android.text.Html
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.syledor.tapatalkpro.bean.BlogListItem
import com.syledor.tapatalkpro.bean.InterestTag
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder
import com.syledor.tapatalkpro.link.LinkSpanUtil
import com.syledor.tapatalkpro.ui.ThreadTagView
import com.google.android.material.internal.FlowLayout
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.postlib.view.TtfTypeTextView
import com.melvodex.trinitunercomv3forums.R

import ads.loader.AdController2
import ads.loader.AdHolder
import ads.loader.AdLoader
import app.forum.home.BlogContentRenderer
import app.ui.BaseActivity
import app.ui.ForumActivity
import app.util.DateConverter
import app.util.FormatUtils
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.ThemeUtils2
import compat.ColorResources
import model.BlogInfo
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2

/**
 * activity becomes context for inflation, theme checks and preferences. forumStatus supplies the
 * forum id and CMS URL used in links and preference keys. trendingBlogs is read again each time
 * the trending row is bound.
 */
class BlogDetailAdapter(
    activity: ForumActivity,
    var forumStatus: ForumStatus,
    val trendingBlogs: ArrayList<BlogListItem>
) : BaseAdapter() {

    val context: BaseActivity = activity

    /**
     * Rows in display order. Entries may be MelvodexForum, BlogInfo, BlogComment, UserBean,
     * AdLoader, an ArrayList of InterestTag, or the marker string. Any object not matched by
     * getItemViewType is treated as type 1 and cast to BlogComment.
     */
    var data = ArrayList<Any>()

    val entries = ArrayList<BlogComment>()

    /**
     * Read by shouldShowDiscussions and by LinkMovementHandler when it builds the blog's own link.
     * If it is null, the !! in shouldShowDiscussions throws inside its try, and the method returns
     * true.
     */
    var blogInfo: BlogInfo? = null

    /**
     * The like-user row compares each user's auid with the first and last entries here to decide
     * which dividers to show.
     */
    var likeUsers = ArrayList<UserBean>()

    /**
     * Created on the first call to getTopicDetailHelper and reused for every ad row afterwards.
     */
    private var topicDetailHelper: AdController2? = null

    /**
     * When false, an AdLoader whose placement is "top" is marked detached each time its row is
     * bound.
     */
    var topAdAllowed = true

    /**
     * While true, binding the trending row copies trendingBlogs into that row's list. The flag is
     * cleared after every bind, so later rebinds keep the list already shown until this is set to
     * true again.
     */
    var trendingPending = true

    /**
     * Builds the controller with placement "topic_detail" on the first call and returns the same
     * instance afterwards. There is no locking, so calls come from getView on the list's thread.
     */
    fun getTopicDetailHelper(): AdController2 {
        if (topicDetailHelper == null) {
            topicDetailHelper = AdController2(context, forumStatus, "topic_detail")
        }
        return topicDetailHelper!!
    }

    /**
     * Returns false when this blog's id is in the stored dismiss list, or when discussions were
     * dismissed less than a week ago. Otherwise it returns true, which includes the case where any
     * step throws.
     */
    fun shouldShowDiscussions(): Boolean {
        try {
            // The stored value is a list of ids joined by '-'. The regex anchors the id between
            // start or '-' and '-' or end, so id 12 matches "5-12-40" but not "5-123".
            val hiding = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                    "trigger_dismiss_related_blog_discuissions_blog_ids_prefix-${forumStatus.forumId}",
                    ""
                )!!
                .contains("(^|-)${blogInfo!!.id}(-|$)".toRegex())
            if (hiding) return false

            val currentTimeMillis = System.currentTimeMillis()
            val lastHidingTime = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(
                    "last_trigger_dismiss_related_blog_discussions_timemills_prefix-${forumStatus.forumId}",
                    0L
                )
            // A stored time of 0 means nothing was saved, and a time later than now is ignored, so
            // in both cases the section shows. 7*24*60*60*1000 is 604,800,000 ms, one week, and
            // that Int product fits without overflow.
            if (lastHidingTime > 0 && lastHidingTime <= currentTimeMillis) {
                val diff = currentTimeMillis - lastHidingTime
                if (diff < 7 * 24 * 60 * 60 * 1000) return false
            }
        } catch (_: Exception) {
        }
        return true
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Must exceed the largest type returned by getItemViewType, which is 7.
     */
    override fun getViewTypeCount(): Int = 8

    /**
     * Types are chosen by runtime class, with ArrayList tested before the marker string. -1 equals
     * ListView's ignore type, so forum-tip rows are never handed back for recycling. Only -1, 0,
     * 1, 2, 5, 6 and 7 are returned.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is MelvodexForum -> -1
            is BlogInfo -> 0
            is UserBean -> 5
            is AdLoader -> 2
            is ArrayList<*> -> 6
            "recommended_blogs_tag" -> 7
            else -> 1
        }
    }

    /**
     * Each branch reuses convertView only when its tag holds the matching holder, and otherwise
     * inflates a new row and stores the holder as the tag. A type-6 row whose item is not a list
     * returns null.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val viewType = getItemViewType(position)
        when (viewType) {
            -1 -> {
                val forum = data[position] as MelvodexForum
                if (convertView != null && convertView.tag != null) {
                    convertView.tag
                }
                // The forum tip is always inflated fresh, which fits its ignored view type.
                convertView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_recommended_group, parent, false)
                val holder = RecommendedGroupViewHolder(
                    convertView,
                    null,
                    RecommendedGroupViewHolder.GroupChannel.BLOG_FOLLOW_FORUM_TIP
                )
                holder.itemView.setOnClickListener(ForumTipClickListener(this))
                holder.cardView.getFollowForumButton()
                    .setOnClickListener(FollowingClickListener(this, forum))
                convertView.tag = holder
                holder.cardView.bindForum(forum)
            }

            0 -> {
                val blogInfo = data[position] as BlogInfo
                val convertView2: View
                val holder: DetailHolder
                // A reused detail row has its content container emptied, because the cached
                // content layout is added back below.
                if (convertView != null && convertView.tag != null && convertView.tag is DetailHolder) {
                    holder = convertView.tag as DetailHolder
                    holder.contentContainer.removeAllViews()
                } else {
                    holder = DetailHolder()
                    // Inflated with no parent, so layout params declared on the XML root are not
                    // applied.
                    convertView2 = LayoutInflater.from(context).inflate(R.layout.blog_detail, null)
                    holder.titleView = convertView2.findViewById(R.id.topic_title)
                    holder.contentContainer = convertView2.findViewById(R.id.post_content)
                    holder.linkView = convertView2.findViewById(R.id.webview_link)
                    holder.userNameView = convertView2.findViewById(R.id.blog_user_name)
                    if (ThemeUtils.isLightTheme(context)) {
                        convertView2.setBackgroundColor(
                            context.resources.getColor(R.color.white_f8f8f8)
                        )
                    } else {
                        convertView2.setBackgroundColor(
                            context.resources.getColor(R.color.black_2nd_bg_dark_1c1c1f)
                        )
                    }
                    convertView2.tag = holder
                    convertView = convertView2
                }
                holder.titleView.visibility = View.VISIBLE
                holder.titleView.text = blogInfo.title

                // format datetime
                val f = DateConverter.isRelativeTimeEnabled(context)
                var dateStr: String
                // The relative-time setting chooses between an absolute and a relative date. If
                // formatting throws, 0 is formatted instead, so the row still binds.
                if (!f) {
                    dateStr = try {
                        FormatUtils.formatDateTime(context, blogInfo.timestamp.toInt().toLong())
                    } catch (e: Exception) {
                        FormatUtils.formatDateTime(context, 0L)
                    }
                } else {
                    dateStr = try {
                        FormatUtils.formatRelativeTime(context, blogInfo.timestamp.toInt().toLong())
                    } catch (e: Exception) {
                        FormatUtils.formatRelativeTime(context, 0L)
                    }
                }
                // The line reads date, a middle dot, then the author name.
                holder.userNameView.text = "$dateStr · ${blogInfo.authorName}"

                // The read-more link appears only when the blog has a URL. Taps go to
                // LinkMovementHandler, which compares that URL with the blog's own link.
                if (!StringUtils.isEmpty(blogInfo.url)) {
                    holder.linkView.visibility = View.VISIBLE
                    val linkText = "<a href='Close'>${
                        context.resources.getString(R.string.read_more)
                    }</a>"
                    holder.linkView.text = Html.fromHtml("<font color = #598ecb>$linkText</font>")
                    val sp = SpannableString(
                        Html.fromHtml("<font color = #598ecb>$linkText</font>")
                    )
                    LinkSpanUtil.addLinkSpans(sp, context, forumStatus.forumId, context.resources.getColor(R.color.link_blue))
                    holder.linkView.movementMethod = LinkMovementHandler(this, blogInfo)
                } else {
                    holder.linkView.visibility = View.GONE
                }

                // Content is rendered once per BlogInfo and cached on it, so scrolling back does
                // not rebuild the views. The layout is MATCH_PARENT wide (-1) and WRAP_CONTENT
                // tall (-2), and null views from the renderer are skipped.
                if (blogInfo.contentLayout == null) {
                    blogInfo.contentLayout = LinearLayout(context).also {
                        it.layoutParams = LinearLayout.LayoutParams(-1, -2)
                        it.orientation = LinearLayout.VERTICAL
                    }
                    val renderer = BlogContentRenderer(context, forumStatus, false)
                    val contentViews = renderer.render(blogInfo.contents, blogInfo, 0, false)
                    for (view in contentViews) {
                        if (view != null) {
                            blogInfo.contentLayout!!.addView(view)
                        }
                    }
                }

                // A View can have only one parent, so the cached layout is detached from the row
                // that last showed it before being added here. Without this, addView throws
                // IllegalStateException.
                if (blogInfo.contentLayout!!.parent != null) {
                    (blogInfo.contentLayout!!.parent as LinearLayout)
                        .removeView(blogInfo.contentLayout)
                    holder.contentContainer.addView(blogInfo.contentLayout)
                } else {
                    holder.contentContainer.addView(blogInfo.contentLayout)
                }
            }

            1 -> {
                val comment = getItem(position) as BlogComment
                val holder: CommentHolder
                if (convertView != null && convertView.tag != null && convertView.tag is CommentHolder) {
                    holder = convertView?.tag as CommentHolder
                } else {
                    convertView = LayoutInflater.from(context)
                        .inflate(R.layout.blog_commentview, null)
                    holder = CommentHolder()
                    holder.avatarView = convertView.findViewById(R.id.blog_commentview_usericon)
                    holder.usernameView = convertView.findViewById(R.id.blog_commentview_username)
                    holder.timeView = convertView.findViewById(R.id.blog_commentview_time)
                    holder.contentView = convertView.findViewById(R.id.blog_commentview_content)
                    holder.floorView = convertView.findViewById(R.id.blog_commentview_floor)
                    convertView.tag = holder
                }
                // The label is the adapter position, so it counts the blog row and any rows before
                // the comment. A comment at position 3 shows "#3".
                holder.floorView.text = "#$position"
                j_2.m(
                    comment.avatarUrl, holder.avatarView,
                    if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar
                    else R.drawable.default_avatar_dark
                )
                holder.usernameView.text = comment.username
                ThemeUtils2.setTextColorByTheme(context, holder.usernameView)
                // The comment time goes through the same relative or absolute choice as the blog
                // date, but without a fallback if formatting throws.
                if (!DateConverter.isRelativeTimeEnabled(context)) {
                    holder.timeView.text = FormatUtils.formatDateTime(
                        context, comment.time.toInt().toLong()
                    )
                } else {
                    holder.timeView.text = FormatUtils.formatRelativeTime(
                        context, comment.time.toInt().toLong()
                    )
                }
                holder.contentView.text = comment.content
            }

            2 -> {
                val adLoader = getItem(position) as AdLoader
                val isTop = "top" == adLoader.placement
                val disableGmaTopBanner = isTop && !topAdAllowed
                val isBottom = "bottom" == adLoader.placement
                val adHelper = getTopicDetailHelper()
                // isReady is reset on every bind, before the row decides whether to reuse, build
                // or request the ad.
                adLoader.isReady = false
                adLoader.isDetached = disableGmaTopBanner

                var adView: View?
                try {
                    // A recycled ad row is a FrameLayout container whose first child is the ad
                    // view it last showed. Any other convertView is replaced by a fresh
                    // ad_container.
                    if (convertView != null && convertView is FrameLayout) {
                        adView = convertView.getChildAt(0)
                    } else {
                        convertView = LayoutInflater.from(adHelper.context)
                            .inflate(R.layout.ad_container, parent, false)
                        adView = null
                    }
                } catch (e: Exception) {
                    adView = null
                }
                // The binding below has three cases. If the container already shows this loader's
                // holder, only its margins are refreshed. If the ad has loaded, its holder is
                // created once inside this container, or refreshed when it already exists.
                // Otherwise the container is emptied and an ad is requested, and onAdShown rebinds
                // the list so this row reaches the loaded case.
                val viewGroup = convertView as ViewGroup?

                if (adView != null && adView.tag is AdHolder
                    && adView.tag == adLoader.viewHolder
                ) {
                    (adView.tag as AdHolder).refreshMargins()
                } else if (adLoader.hasLoadedSuccess) {
                    if (adLoader.viewHolder == null) {
                        adLoader.viewHolder =
                            AdLoader.createViewHolder(viewGroup!!, adLoader.adLayoutType)
                        adLoader.viewHolder!!.bindAd(adLoader, null)
                    } else {
                        adLoader.viewHolder!!.refreshMargins()
                    }
                    adView = adLoader.viewHolder!!.itemView
                    adView.tag = adLoader.viewHolder
                } else {
                    viewGroup?.removeAllViews()
                    adView = null
                    adLoader.requestAd(object : AdLoader.AdDisplayCallback() {
                        override fun onAdShown() {
                            notifyDataSetChanged()
                        }
                    })
                }

                // An ad view can have only one parent, so any earlier container is emptied before
                // the view is added here. If the view already sits in this container, nothing
                // changes.
                if (adView != null) {
                    val viewGroup = convertView as FrameLayout
                    if (viewGroup != adView.parent) {
                        try {
                            viewGroup.removeAllViews()
                            if (adView.parent != null) {
                                (adView.parent as ViewGroup).removeAllViews()
                            }
                            viewGroup.addView(adView)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            5 -> {
                val likeUser = getItem(position) as UserBean
                val holder: LikeUserHolder
                if (convertView != null && convertView.tag != null && convertView.tag is LikeUserHolder) {
                    holder = convertView.tag as LikeUserHolder
                } else {
                    convertView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_chat_gallery_item_likeuser, parent, false)
                    holder = LikeUserHolder()
                    holder.likeTextView = convertView.findViewById(R.id.like_text)
                    holder.avatarView = convertView.findViewById(R.id.avatar)
                    holder.topDivider = convertView.findViewById(R.id.top_divider)
                    holder.bottomDivider = convertView.findViewById(R.id.bottom_divider)
                    convertView.tag = holder
                }

                // The top divider shows only on the row whose auid equals the first liked user's,
                // and the bottom divider only on the row matching the last. For auids [7, 9, 4],
                // row 7 gets the top divider, row 4 the bottom and row 9 neither. A single like
                // shows both.
                when (likeUsers[0]) {
                    null -> { }
                    else ->
                        if (likeUser.getAuid().toInt() == likeUsers[0]!!.getAuid().toInt()) {
                            holder.topDivider.visibility = View.VISIBLE
                        } else {
                            holder.topDivider.visibility = View.GONE
                        }
                }

                if (likeUsers.size >= 1 && likeUsers[likeUsers.size - 1] != null) {
                    if (likeUser.getAuid().toInt() == likeUsers[likeUsers.size - 1]!!.getAuid().toInt()) {
                        holder.bottomDivider.visibility = View.VISIBLE
                    } else {
                        holder.bottomDivider.visibility = View.GONE
                    }
                }

                // The username is colored and followed by the localized liked text.
                holder.likeTextView.text = Html.fromHtml(
                    "<font color = \"#f1642c\">${likeUser.getTapaUsername()}</font> " +
                            "${context.getString(R.string.liked_this_blog)}"
                )
                j_2.m(
                    likeUser.getTapaAvatarUrl(), holder.avatarView,
                    if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar
                    else R.drawable.default_avatar_dark
                )
                // A new click listener is set on every bind.
                convertView!!.setOnClickListener(LikeUserClickListener())
            }

            6 -> {
                val interestTagList = getItem(position)
                if (interestTagList !is ArrayList<*>) {
                    return null
                }
                // The list's elements are used as InterestTag without a per-element check.
                val interestTags = interestTagList as ArrayList<InterestTag>
                val container: View
                // The top_padding background follows the theme only when the row is first
                // inflated; recycled rows keep the color they had.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context)
                        .inflate(R.layout.thread_recommend_tag_view, parent, false)
                    if (ThemeUtils.isLightTheme(context)) {
                        convertView.findViewById<View>(R.id.top_padding)
                            .setBackgroundColor(ColorResources.getColor(context, R.color.background_gray_l))
                    } else {
                        convertView.findViewById<View>(R.id.top_padding)
                            .setBackgroundColor(ColorResources.getColor(context, R.color.dark_bg_color))
                    }
                }
                val flowLayout = convertView!!.findViewById<FlowLayout>(R.id.thread_flowlayout)
                if (r_2.U(interestTags)) {
                    container = convertView!!
                    container.visibility = View.GONE
                } else {
                    // Tags are added only when the flow layout is empty, so a recycled row keeps
                    // the tags it already shows and is not refilled from this item.
                    if (flowLayout.childCount == 0) {
                        for (tag in interestTags) {
                            val c = ThreadTagView(context, null, 0)
                            c.setInterestTag(tag)
                            c.setOnClickListener(ThreadTagClickListener(this))
                            flowLayout.addView(c)
                        }
                    }
                    container = convertView!!
                    container.visibility = View.VISIBLE
                }
            }

            7 -> {
                val trendingHolder: TrendingGroupHolder
                // The row is reused only when its tag is a TrendingGroupHolder; otherwise a new
                // row is inflated.
                if (convertView != null && convertView.tag != null) {
                    if (convertView.tag is TrendingGroupHolder) {
                        trendingHolder = convertView?.tag as TrendingGroupHolder
                    } else {
                        convertView = LayoutInflater.from(context).inflate(
                            R.layout.layout_google_trending_group, parent, false
                        )
                        trendingHolder = TrendingGroupHolder(convertView)
                        convertView.tag = trendingHolder
                    }
                } else {
                    convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_google_trending_group, parent, false
                    )
                    trendingHolder = TrendingGroupHolder(convertView)
                    convertView.tag = trendingHolder
                }
                val trendingPending = trendingPending
                val trendingBlogs = trendingBlogs
                if (r_2.U(trendingBlogs)) {
                    trendingHolder.itemView.visibility = View.GONE
                } else {
                    trendingHolder.itemView.visibility = View.VISIBLE
                    // data refresh
                    if (trendingPending) {
                        // The first fill creates the holder's adapter over a copy of
                        // trendingBlogs. Later fills replace that copy's contents and notify the
                        // same adapter, so the RecyclerView keeps its adapter.
                        if (trendingHolder.adapter == null) {
                            trendingHolder.blogs = ArrayList(trendingBlogs)
                            trendingHolder.adapter = trendingHolder.SytariaAdapterListener()
                            trendingHolder.recyclerView.adapter = trendingHolder.adapter
                        } else {
                            trendingHolder.blogs.clear()
                            trendingHolder.blogs.addAll(trendingBlogs)
                            trendingHolder.adapter!!.notifyDataSetChanged()
                        }
                    }
                }
                // Cleared even when the row is hidden. Blogs that arrive later are only copied if
                // trendingPending is set to true again before the next bind.
                this.trendingPending = false

                // bind header item's clicking listener
                trendingHolder.headerView.setOnClickListener(TrendingClickListener(this, position))
            }
        }
        return convertView
    }

    /**
     * Views of the blog body row, looked up once when the row is inflated. contentContainer
     * receives the cached content layout on every bind.
     */
    inner class DetailHolder {
        lateinit var titleView: TtfTypeTextView
        lateinit var contentContainer: LinearLayout
        lateinit var linkView: TextView
        lateinit var userNameView: TextView
    }

    /**
     * Views of one comment row. floorView shows the row's adapter position.
     */
    inner class CommentHolder {
        lateinit var avatarView: TKAvatarImageView
        lateinit var usernameView: TtfTypeTextView
        lateinit var timeView: TtfTypeTextView
        lateinit var floorView: TextView
        lateinit var contentView: TextView
    }

    /**
     * Views of one like-user row. The dividers are toggled per row against the first and last
     * entries in likeUsers.
     */
    inner class LikeUserHolder {
        lateinit var likeTextView: TextView
        lateinit var avatarView: TKAvatarImageView
        lateinit var topDivider: View
        lateinit var bottomDivider: View
    }
}
