/*
 * Binds a forum's blog feed to a RecyclerView in which one item list holds blog cards, a category
 * header, an optional sign-in card, a recommended-forums marker and inserted ad loaders.
 * getItemViewType picks a view type from each item's runtime type or marker string, and
 * onCreateViewHolder and onBindViewHolder switch on that type. Any type not handled here falls
 * through to LoadingListAdapter. refreshSignInCard and appendTopics change the shared item list.
 * Callers such as BlogRefreshCallback clear the list, call refreshSignInCard, add items and then
 * notify the adapter.
 */
package app.blog

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import ads.loader.AdController2
import ads.loader.AdLoader
import app.feed.CardActionListener
import app.feed.LoadingListAdapter
import app.feed.card.ForumFeedCoverHolder
import app.forum.DrawableUtils
import app.forum.order.AppUtils
import app.settings.GeneralSettingsFragment
import app.ui.ForumActivity
import app.util.DensityUtils
import app.util.FormatUtils
import app.util.StringUtils
import app.util.ThemeUtils2
import app.util.ThemeUtils
import app.util.DateConverter
import com.syledor.tapatalkpro.bean.BlogListItem
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import com.syledor.tapatalkpro.util.CardPositionStatus
import com.syledor.tapatalkpro.view.ShortContentView
import com.melvodex.base.cache.dao.TkForumDaoHelper
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.view.NewTitleTextView
import com.melvodex.postlib.model.Topic
import com.melvodex.postlib.model.TopicPreviewInfoBean
import com.melvodex.postlib.view.TtfTypeTextView
import com.melvodex.trinitunercomv3forums.R
import java.util.ArrayList
import kotlin.jvm.internal.j_2

/**
 * Reads image sizes from resources and screen width once, in init, so every blog card is scaled
 * against the same width and height limits. forumStatus may be null at construction, but the
 * sign-in card paths later dereference it with !!.
 */
class BlogListAdapter(
    activity: SlidingMenuActivity,
    forumStatus: ForumStatus?,
    val listener: BlogListAdapterListener
) : LoadingListAdapter(activity, forumStatus) {
    /**
     * The same activity instance, used for inflation, theme checks, string lookups and default
     * SharedPreferences.
     */
    val forumActivity: ForumActivity = activity
    var isRssFeed: Boolean = false
    /**
     * Height in pixels used when an image has no usable original size, and the lower bound when it
     * does.
     */
    private val imageHeight: Int
    /**
     * Upper bound in pixels for a scaled preview image.
     */
    private val maxImageHeight: Int
    /**
     * Screen width minus twice the horizontal margin; if this is not positive, the original image
     * height is used unscaled.
     */
    private val imageWidth: Int
    /**
     * Read only by the category header; null or a blank categoryName shows the all-categories
     * string instead.
     */
    var blogCategory: BlogListItem? = null
    var title: String? = null
    var page: Int = 0
    /**
     * Filled by BlogRefreshCallback when a refresh returns recommended forums.
     */
    var recommendedForums: ArrayList<MelvodexForum>? = null

    override fun getItemCount(): Int {
        return getItems().size
    }

    /**
     * Maps BlogListItem to 0, the category marker string to 1, the sign-in marker string to 2 and
     * a Topic whose feedType is "recommend_forums" to 3. Any other item, including an unmatched
     * string or Topic, gets the base class type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItems()[position]
        if (item is BlogListItem) {
            return 0
        } else if (item is String) {
            if (VIEW_TYPE_SIGN_IN_CARD == item) {
                return 2
            } else if ("tag_view_type_category" == item) {
                return 1
            }
        } else if (item is Topic) {
            if ("recommend_forums" == item.feedType) {
                return 3
            }
        }
        return super.getItemViewType(position)
    }

    /**
     * Binds by view type: 0 fills a blog card, 2 binds the sign-in cover card and 1 fills the
     * category header. Type 3 and other types get no specific binding here and rely on the final
     * super call.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType: Int = getItemViewType(position)
        val activity = forumActivity
        if (viewType == 0) {
            val blogHolder: BlogViewHolder = holder as BlogViewHolder
            val item = getItems()[position]
            if (item is BlogListItem) {
                val model = item
                if (!StringUtils.isEmpty(model.previewImage)) {
                    if (app.util.ThemeUtils.isImageEnabled(activity)) {
                        blogHolder.contentImage.visibility = View.VISIBLE
                        val bean: TopicPreviewInfoBean? = model.previewInfoBean
                        // Starts at the default height; it is replaced by maxImageHeight only when
                        // the scaled image is at least this tall.
                        var defaultHeight = imageHeight
                        val imageView: ImageView = blogHolder.contentImage
                        if (bean != null && !StringUtils.isEmpty(bean.originUrl) && bean.originImgWidth > 0 && bean.originImgHeight > 0) {
                            val originWidth: Int =
                                model.previewInfoBean.originImgWidth
                            var originHeight: Int =
                                model.previewInfoBean.originImgHeight
                            // Keeps the image's aspect ratio at the card width. For example, an
                            // 800×600 original with imageWidth 1000 gives 600*1000/800 = 750.
                            if (imageWidth > 0) originHeight =
                                originHeight * imageWidth / originWidth

                            // clamp the scaled height between the default and the maximum height
                            if (originHeight >= defaultHeight) {
                                // Continuing the example with a default height of 400 and a
                                // maximum of 600, 750 reaches the default, so it is capped to 600.
                                // A scaled height of 300 would instead be raised to 400.
                                defaultHeight = maxImageHeight
                                if (originHeight > defaultHeight) originHeight = defaultHeight
                            } else {
                                originHeight = defaultHeight
                            }
                            // Layout params are only changed when the current height differs from
                            // the target height.
                            if (imageView.height != originHeight) {
                                imageView.layoutParams.height = originHeight
                            }
                            j_2.i(
                                model.previewInfoBean.originUrl, imageView, 0
                            )
                        } else {
                            // Without a valid original URL and size, the view gets the default
                            // height and model.previewImage is passed on instead of the original
                            // URL.
                            if (imageView.height != defaultHeight) {
                                imageView.layoutParams.height = defaultHeight
                            }
                            j_2.i(model.previewImage, imageView, 0)
                        }
                    } else {
                        // The image is hidden when the theme setting disables images, even if the
                        // item has a preview.
                        blogHolder.contentImage.visibility = View.GONE
                    }
                } else {
                    // Items with an empty previewImage show no image area at all.
                    blogHolder.contentImage.visibility = View.GONE
                }

                // userName
                val userName: TextView = blogHolder.userNameView
                ThemeUtils2.setTextColorByTheme(activity, userName)
                val userNameValue = model.userName
                blogHolder.userNameView.text = userNameValue

                // avatar
                val showAvatar: Boolean =
                    app.util.ThemeUtils.isAvatarEnabled(activity)
                val avatar: ImageView = blogHolder.avatarView
                if (showAvatar) {
                    avatar.visibility = View.VISIBLE
                    j_2.m(
                        model.avatar,
                        avatar,
                        if (ThemeUtils.isLightTheme(activity)) R.drawable.default_avatar else R.drawable.default_avatar_dark
                    )
                } else {
                    avatar.visibility = View.GONE
                }

                // more action
                val moreRes: Int = DrawableUtils.pickForTheme(
                    activity,
                    R.drawable.more_action_icon,
                    R.drawable.more_action_icon_dark
                )
                val moreAction: ImageView = blogHolder.moreButton
                moreAction.setImageResource(moreRes)

                // content
                val title: TextView = blogHolder.titleView
                title.text = model.blogTitle
                // Time and content preview are set only with a user name and a usable timestamp.
                // Otherwise the time is cleared and the content preview is hidden.
                if (model.userName != null && model.timeStamp != null && model.timeStamp != "" && model.timeStamp != "null") {
                    // A timestamp that cannot be parsed as an Int leaves time at 0, and 0 is still
                    // formatted and shown.
                    var time: Int = 0
                    try {
                        time = model.timeStamp.toInt()
                    } catch (e: Exception) {
                        // keep the default time
                    }
                    // The user setting chooses between relative time and an absolute date and time
                    // for the same value.
                    val latestTime: String = if (DateConverter.isRelativeTimeEnabled(activity)) {
                        FormatUtils.formatRelativeTime(activity, time.toLong())
                    } else {
                        FormatUtils.formatDateTime(activity, time.toLong())
                    }
                    val daytime: TtfTypeTextView = blogHolder.timeView
                    daytime.text = latestTime
                    val sp: SharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(activity)
                    // The content preview is shown unless the user has turned this preference off;
                    // the default is true.
                    val showContent: Boolean = sp.getBoolean(
                        GeneralSettingsFragment.EDITDISCUSSIONCARD_SHOWCONTENTPREVIEW,
                        true
                    )
                    val contentText: ShortContentView = blogHolder.contentView
                    if (showContent) {
                        contentText.visibility = View.VISIBLE
                        contentText.text = model.contentPreview
                    } else {
                        contentText.visibility = View.GONE
                    }
                } else {
                    blogHolder.timeView.text = ""
                    blogHolder.contentView.visibility = View.GONE
                }
                // Click listeners are recreated on every bind so that they refer to the model now
                // bound to this recycled holder.
                avatar.setOnClickListener(AvatarClickListener(this, model))
                moreAction.setOnClickListener(MoreClickListener(this, model))

                // like and comment
                val like: Int = model.likeNumber
                val comment: Int = model.commentNumber
                val likeTextView: TextView = blogHolder.likeView
                // A count of 0 hides the view. Otherwise the text is a middle dot plus the count
                // and a unit, e.g. " · 1" followed by the singular like string, or " · 5" followed
                // by the plural.
                if (like == 0) {
                    likeTextView.visibility = View.GONE
                } else {
                    likeTextView.visibility = View.VISIBLE
                    likeTextView.text = " \u00b7 " + like +
                            (if (like == 1) activity.getString(R.string.like) else activity.getString(R.string.likes))
                }
                val commentTextView: TextView = blogHolder.commentView
                if (comment == 0) {
                    commentTextView.visibility = View.GONE
                } else {
                    commentTextView.visibility = View.VISIBLE
                    commentTextView.text = " \u00b7 " + comment +
                            (if (comment == 1) activity.getString(R.string.comment) else activity.getString(R.string.comments))
                }
                // Fixed to margin_bottom, so the when below gives -2dp side margins, 0dp top and
                // 12dp bottom.
                val cardBeanStatus: CardPositionStatus = CardPositionStatus.margin_bottom
                // If building or applying the params throws, the card keeps its current layout
                // params.
                try {
                    val lp: FrameLayout.LayoutParams =
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    when (cardBeanStatus) {
                        CardPositionStatus.no_margin -> lp.setMargins(
                            DensityUtils.dpToPx(activity, -2f),
                            DensityUtils.dpToPx(activity, 0f),
                            DensityUtils.dpToPx(activity, -2f),
                            DensityUtils.dpToPx(activity, 0f)
                        )
                        CardPositionStatus.margin_bottom -> lp.setMargins(
                            DensityUtils.dpToPx(activity, -2f),
                            DensityUtils.dpToPx(activity, 0f),
                            DensityUtils.dpToPx(activity, -2f),
                            DensityUtils.dpToPx(activity, 12f)
                        )
                        CardPositionStatus.margin_top_bottom -> lp.setMargins(
                            DensityUtils.dpToPx(activity, -2f),
                            DensityUtils.dpToPx(activity, 12f),
                            DensityUtils.dpToPx(activity, -2f),
                            DensityUtils.dpToPx(activity, 12f)
                        )
                        else -> lp.setMargins(
                            DensityUtils.dpToPx(activity, -2f),
                            DensityUtils.dpToPx(activity, 12f),
                            DensityUtils.dpToPx(activity, -2f),
                            DensityUtils.dpToPx(activity, 0f)
                        )
                    }
                    blogHolder.cardView.layoutParams = lp
                } catch (e: Exception) {
                    // keep the current layout params
                }
                // The listener keeps the adapter position from the time of binding, not a
                // reference to the item.
                blogHolder.cardView.setOnClickListener(CardClickListener(this, position))
            }
        } else if (viewType == 2) {
            val holder3 = holder as ForumFeedCoverHolder
            // Requires forumStatus to be non-null whenever the sign-in marker is in the list.
            holder3.bindCard(activity, forumStatus!!)
        } else if (viewType == 1) {
            val holder1 = holder as CategoryViewHolder
            val category = blogCategory
            // A missing category and a blank name both fall back to the all-categories label.
            if (category == null || StringUtils.isEmpty(category.categoryName)) {
                holder1.categoryNameView.text = activity.getString(R.string.blogsallcategories)
            } else {
                holder1.categoryNameView.text = category.categoryName
            }
            holder1.itemView.setOnClickListener(CategoryClickListener(this))
        }
        // Runs after the specific binding for every view type, so the base class also sees each
        // holder.
        super.onBindViewHolder(holder, position)
    }

    /**
     * Inflates a blog card for type 0, the sign-in cover card for type 2 and the category row for
     * type 1. Any other type, including 3, is created by LoadingListAdapter.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val activity = forumActivity
        if (viewType == 0) {
            return BlogViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.blog, viewGroup, false)
            )
        } else if (viewType == 2) {
            return ForumFeedCoverHolder(
                LayoutInflater.from(activity)
                    .inflate(R.layout.forumhome_sign_in_card, viewGroup, false),
                object : CardActionListener {
                    // Only the follow action is handled: it records the forum open by id and posts
                    // a named event. All other card actions are ignored.
                    override fun onCardAction(name: CardActionName, position: Int) {
                        if (CardActionName.ForumFeedCoverCard_FollowAction == name) {
                            TkForumDaoHelper.trackForumOpen(forumStatus!!.id)
                            AppUtils.postEventByName("login_card_follow_forum")
                        }
                    }
                })
        } else if (viewType == 1) {
            return CategoryViewHolder(
                LayoutInflater.from(activity)
                    .inflate(R.layout.blog_category_item, viewGroup, false)
            )
        }
        // Ad loaders, loading rows and other base types are created by the superclass.
        return super.onCreateViewHolder(viewGroup, viewType)
    }

    //sign card at top
    fun refreshSignInCard() {
        // Runs only when the forum's siteType is 3 and forumStatus is non-null. It adds the
        // sign-in marker at index 0 at most once, and only if no time is stored or enough time has
        // passed.
        var item: Any?
        if (forumStatus!!.melvodexForum.siteType == 3) {
            // If the marker is already in the list, the method returns early and skips
            // notifyDataSetChanged.
            for (i in 0 until getItems().size) {
                item = getItems()[i]
                if (item != null && item is String && VIEW_TYPE_SIGN_IN_CARD == item) {
                    return
                }
            }
            val currentTime = System.currentTimeMillis()
            val prefs = PreferenceManager.getDefaultSharedPreferences(forumActivity)
            // 30 days
            val SIGN_IN_CARD_DAY_TIME = 2592000000L
            val lastTime =
                prefs.getLong(SIGN_IN_CARD_DAY_TIME_NEW + forumStatus!!.forumId, 0)
            // A stored value of 0 means the key was never written, so the card shows. Otherwise
            // the elapsed milliseconds must reach the constant above.
            val isShow = lastTime == 0L || currentTime - lastTime >= SIGN_IN_CARD_DAY_TIME
            if (isShow) {
                // Index 0 keeps the sign-in card above every blog item and ad inserted later.
                getItems().add(0, VIEW_TYPE_SIGN_IN_CARD)
            }
        }
        // Reached for non-3 site types and after a possible insert, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Created on first read from the activity, forumStatus and "topic_list". Setting it to null
     * makes the next read create a new one.
     */
    var topicListManager: AdController2? = null
        get() {
            if (field == null) {
                field = AdController2(forumActivity, forumStatus, "topic_list")
            }
            return field
        }

    fun appendTopics(topics: ArrayList<Any>?) {
        // A null list adds nothing, but the ad insertion below still runs over the existing items.
        topics?.let {
            for (topic in it) {
                getItems().add(topic)
            }
        }

        // Uses the lazy getter, so a controller exists before any loader is created.
        val manager: AdController2 = topicListManager!!

        // insert ads
        val offset = topicListManager!!.loaders!!.size * 6
        // Starts after the positions taken by loaders the controller already holds, then inserts a
        // detached "inside" loader every 6 positions. For example, with no loaders and 10 items,
        // loaders go in at 1 and then 7 (the list now has 12 items), and 13 stops the loop. The
        // loop reads the list size on each pass, so each insert extends the range.
        var index = 1 + offset
        while (index <= getItems().size) {
            val adHolder: AdLoader = manager.createLoader("inside")
            adHolder.isDetached = true
            getItems().add(index, adHolder)
            index += 6
        }
    }

    /**
     * Holder for the category header row; only the name TextView is kept as a field.
     */
    inner class CategoryViewHolder : RecyclerView.ViewHolder {
        val categoryNameView: TextView

        constructor(itemView: View) : super(itemView) {
            categoryNameView = itemView.findViewById(R.id.blog_category_name)
            val categorySelect: ImageView? = itemView.findViewById(R.id.blog_category_select)
        }
    }

    /**
     * Looks up all the views of a blog card once per inflated layout, so binds do not search the
     * view tree again.
     */
    inner class BlogViewHolder : RecyclerView.ViewHolder {
        val cardView: CardView
        val titleView: NewTitleTextView
        val contentView: ShortContentView
        val timeView: TtfTypeTextView
        val contentImage: ImageView
        val avatarView: ImageView
        val userNameView: TextView
        val moreButton: ImageView
        val likeView: TextView
        val commentView: TextView

        constructor(v: View) : super(v) {
            cardView = v.findViewById(R.id.cardview_layout)
            titleView = v.findViewById(R.id.blog_topictitle)
            contentView = v.findViewById(R.id.blogs_content)
            timeView = v.findViewById(com.facebook.R.id.time)
            contentImage = v.findViewById(R.id.content_imageview)
            avatarView = v.findViewById(R.id.avatar)
            userNameView = v.findViewById(R.id.username)
            moreButton = v.findViewById(R.id.more)
            likeView = v.findViewById(R.id.like_number)
            commentView = v.findViewById(R.id.comment_number)
        }
    }

    interface BlogListAdapterListener {
    }

    companion object {
        /**
         * Marker item stored in the list and matched by string equality in view-type lookup,
         * duplicate checks and the refresh callback.
         */
        const val VIEW_TYPE_SIGN_IN_CARD: String = "view_type_sign_in_card"
        /**
         * Combined with forumId, this forms a per-forum preference key holding the last sign-in
         * card time in milliseconds.
         */
        private const val SIGN_IN_CARD_DAY_TIME_NEW = "feed_sign_in_card_time_new_"
    }

    /**
     * Runs after the property initializers, so the three image dimensions are assigned here before
     * any bind can read them.
     */
    init {
        if (forumStatus != null && (forumStatus.melvodexForum.cms_url.contains(
                "http://rss"
            ) || forumStatus.melvodexForum.cms_url.contains("https://rss"))
        ) {
            isRssFeed = true
        }
        imageHeight = activity.getResources()
            .getDimension(R.dimen.trending_topic_image_height).toInt()
        maxImageHeight = activity.getResources()
            .getDimension(R.dimen.trending_topic_image_max_height).toInt()
        // Screen width in pixels minus the margin dimension on both sides, truncated to Int.
        imageWidth = (activity.getResources().getDisplayMetrics().widthPixels -
                activity.getResources().getDimension(R.dimen.activity_lone_horizontal_margin) * 2).toInt()
    }
}
