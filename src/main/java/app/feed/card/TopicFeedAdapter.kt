/*
 * Turns one mixed list of topics, blogs, people, interest tags, sytaria, forums, notifications,
 * private messages and gallery cards into RecyclerView rows. getItemViewType inspects each item's
 * class, and for FeedItem its type number, to pick one of the view-type constants, reading
 * displayMode where a type has two layouts. onCreateViewHolder inflates the matching layout and
 * attaches click listeners once per created view, and onBindViewHolder casts item and holder back
 * by that same type to fill the row. Any type left unmatched falls through to LoadingListAdapter.
 * Card actions raised by holders come back through onCardAction, which refreshes the row and
 * passes the action on to the outer listener.
 */
package app.feed.card

import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cards.InterestTagViewHolder
import app.feed.LoadingListAdapter
import forum.feed.FeedItem
import app.forum.DrawableUtils
import app.members.PersonButtonListener
import app.members.PersonClickListener
import app.members.PersonViewHolder
import app.message.MessageViewHolder
import app.notification.NotificationBinder
import app.notification.NotificationBlogClickListener
import app.notification.NotificationClickListener
import app.notification.NotificationLongClickListener
import app.notification.NotificationProfileClickListener
import app.post.ui.TopicTitleUtil
import app.norranix.SytariaViewHolder
import app.text.StringConcat
import app.topic.CardNestedClickListener
import app.topic.CardNestedLongClickListener
import app.topic.TopicCardViewHolder
import app.ui.BaseActivity
import app.util.DateConverter
import app.util.ForumIdUtil
import app.util.FormatUtils
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.ThemeUtils2
import com.syledor.tapatalkpro.bean.BlogListItem
import com.syledor.tapatalkpro.bean.InterestTagBean
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.syledor.tapatalkpro.bean.SytariaDisplayItemBean
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.model.UserInfo
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.postlib.model.Topic
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2

/**
 * Is both the adapter and a CardActionListener, so holders built with this can report actions to
 * it and it relays them to the listener given at construction.
 */
class TopicFeedAdapter constructor(
        activity: Activity,
        forumStatus: ForumStatus?, val listener: CardActionListener) : LoadingListAdapter(activity, forumStatus), CardActionListener {

    /**
     * Read each time view types are computed, and passed to SytariaViewHolder when it is created.
     * After a change, rows must be rebound or recreated to pick it up.
     */
    var displayMode = 0

    /**
     * Rebinds the affected row before the outer listener hears of the action, so the row reflects
     * any change the action made to its item.
     */
    override fun onCardAction(name: CardActionName, item: Any?, position: Int) {
        notifyItemChanged(position)
        listener.onCardAction(name, item, position)
    }

    /**
     * When the list starts with a gallery card, at most ten rows are shown: 25 items gives 10 and
     * 4 items gives 4. Any other list uses the base adapter's count.
     */
    override fun getItemCount(): Int {
        if (items != null && items!!.size > 0 && items!![0] is FeedGalleryVM) {
            return Math.min(items!!.size, 10)
        }
        return super.getItemCount()
    }

    /**
     * The first matching branch wins. Topic and FeedItem (other than the card rows of types 2 and 3)
     * both resolve here, and displayMode picks between the feed-3 card and the normal topic row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            // && binds tighter than ||, so this reads as "a Topic, or a FeedItem whose type is not
            // 2 or 3". A FeedItem of type 2 misses this branch and reaches the card branch below,
            // while one of type 5 lands here.
            getItem(position) is Topic || getItem(position) is FeedItem && (getItem(position) as FeedItem).type !in 2..3 -> {
                when (displayMode) {
                    // Only a raw Topic gets the feed-3 card; a FeedItem in the same mode still
                    // gets the normal topic row, because onBindViewHolder casts feed-3 items
                    // straight to Topic.
                    DISPLAY_MODE_FEED_3 -> if (getItem(position) is Topic) VIEW_TYPE_FEED_3_CARD_ITEM else VIEW_TYPE_TOPIC_NORMAL_ITEM
                    else -> VIEW_TYPE_TOPIC_NORMAL_ITEM
                }
            }
            getItem(position) is BlogListItem -> VIEW_TYPE_BLOG_NORMAL_ITEM
            // Only FeedItems of type 2 or 3 can reach here, since every other FeedItem was taken
            // by the first branch.
            getItem(position) is FeedItem ->
                when {
                    2 == (getItem(position) as FeedItem).type -> VIEW_TYPE_TOPIC_CARD_ITEM
                    3 == (getItem(position) as FeedItem).type -> VIEW_TYPE_BLOG_CARD_ITEM
                    else -> super.getItemViewType(position)
                }
            getItem(position) is UserBean -> VIEW_TYPE_PERSON_ITEM
            getItem(position) is InterestTagBean -> VIEW_TYPE_INTEREST_ITEM
            getItem(position) is Sytaria -> {
                when (displayMode) {
                    // The literal 1 here is separate from DISPLAY_MODE_FEED_3. Under mode 1,
                    // sytaria rows get the layout variant that shows the forum name.
                    1 -> VIEW_TYPE_SYTARIA_WITH_FORUM_NAME_ITEM
                    else -> VIEW_TYPE_SYTARIA_ITEM
                }
            }
            getItem(position) is MelvodexForum -> VIEW_TYPE_FORUM_ITEM
            getItem(position) is NotificationData -> VIEW_TYPE_NOTIFY_ITEM
            getItem(position) is PrivateMessage -> VIEW_TYPE_MSG_ITEM

            // Gallery items are checked last but before the fallback, so a list whose first item
            // is a gallery also triggers the ten-row cap in getItemCount.
            getItem(position) is FeedGalleryVM -> VIEW_TYPE_FEED_GALLERY_CARD_ITEM
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Each branch casts holder to the class that onCreateViewHolder built for the same view type,
     * so the two methods must keep their type-to-class pairing in step.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var item: Any? = getItem(position)
        // The type is recomputed from the item rather than read from the holder, so the branch
        // chosen depends on displayMode and the item's current state at bind time.
        val type = getItemViewType(position)

        when (type) {
            VIEW_TYPE_TOPIC_NORMAL_ITEM -> {
                if (item is Topic) {
                    // A bare Topic is wrapped so that topics and feed items share the FeedItem
                    // binding path below. The wrapper is local; the list still holds the Topic.
                    item = FeedItem(item)
                }
                // Lite mode is copied from the forum status onto the topic on each bind; with no
                // forum status the topic keeps whatever mode it already had.
                val status = forumStatus
                if (status != null) {
                    (item as FeedItem).topic.setLiteMode(status.isLiteMode)
                }

                val feedItem = item as FeedItem
                // A FeedItem with no topic is treated as a blog entry. If it has neither, nothing
                // is bound and the holder keeps its previous contents.
                if (feedItem.topic != null) {
                    (holder as FeedCardViewHolder).bindTopic(feedItem, forumStatus)
                } else {
                    val blog = feedItem.blog
                    if (blog != null) {
                        (holder as FeedCardViewHolder).bindBlog(blog)
                    }
                }

            }
            VIEW_TYPE_BLOG_NORMAL_ITEM -> (holder as FeedCardViewHolder).bindBlog(item as BlogListItem)
            VIEW_TYPE_TOPIC_CARD_ITEM -> {
                val c = holder as FeedCardViewHolder
                // Stores the item and the action name on the holder. A recycled holder has both
                // overwritten here, so they always match the row now shown.
                c.item = item as FeedItem
                c.cardAction = CardActionName.TrendingCard_Topic_NestedItem_Click
                val spannedTitle = item.spannedTitle
                c.titleView.text = spannedTitle
                c.timeView.text = item.timeText
                c.nameView.text = item.name

                if (!StringUtils.isEmpty(item.topic.keyword)) {
                    c.keyView.visibility = View.VISIBLE
                    // The keyword is wrapped in a hash on each side, so "news" shows as "#news#".
                    // An empty keyword hides the view so a recycled row does not keep an old tag.
                    c.keyView.text = "#" + item.topic.keyword + "#"
                } else {
                    c.keyView.visibility = View.GONE
                }

                // The photo view is shown, and the URL passed on, only when there is an image URL;
                // otherwise it is hidden so a recycled row does not show a stale photo.
                if (!StringUtils.isEmpty(item.imageUrl)) {
                    c.photoView.visibility = View.VISIBLE
                    j_2.i(item.imageUrl, c.photoView, 0)
                } else {
                    c.photoView.visibility = View.GONE
                }
            }
            // Same binding as the topic card except for the action name and the absence of a
            // keyword line.
            VIEW_TYPE_BLOG_CARD_ITEM -> {
                val b = holder as FeedCardViewHolder
                b.item = item as FeedItem
                b.cardAction = CardActionName.TrendingCard_Blog_NestedItem_Click
                val spannedTitle = item.spannedTitle
                b.titleView.text = spannedTitle
                b.timeView.text = item.timeText
                b.nameView.text = item.name

                if (!StringUtils.isEmpty(item.imageUrl)) {
                    b.photoView.visibility = View.VISIBLE
                    j_2.i(item.imageUrl, b.photoView, 0)
                } else {
                    b.photoView.visibility = View.GONE
                }
            }
            VIEW_TYPE_PERSON_ITEM -> {

                val p = holder as PersonViewHolder
                // Binds with the current forum status and fixed arguments 2 and false; forumStatus
                // must be non-null for person rows.
                p.bind(item as UserBean, forumStatus!!,2,false)
            }
            VIEW_TYPE_INTEREST_ITEM -> {
                val v = holder as InterestTagViewHolder
                v.bind(item as InterestTagBean)
            }
            VIEW_TYPE_SYTARIA_WITH_FORUM_NAME_ITEM -> {
                val theWithNameType = holder as SytariaViewHolder
                // Both flags are set on every bind, in the opposite way to the plain sytaria
                // branch, so neither depends on what a recycled holder last showed.
                theWithNameType.showParentName = true
                theWithNameType.showUnread = false
                theWithNameType.bind(item as Sytaria, forumStatus)
            }
            VIEW_TYPE_SYTARIA_ITEM -> {
                val theSytaRiaType = holder as SytariaViewHolder
                theSytaRiaType.showUnread = true
                theSytaRiaType.showParentName = false
                theSytaRiaType.bind(item as Sytaria, forumStatus)
            }
            VIEW_TYPE_FORUM_ITEM -> {
                // Forum rows use a holder class named PostClickListener; this bare cast
                // smart-casts holder for the two lines after it.
                holder as PostClickListener
                holder.forum = item as MelvodexForum
                holder.listener.bindForum(item)
            }
            VIEW_TYPE_NOTIFY_ITEM -> {
                // Notification tab
                val ba = activity as BaseActivity
                // A new NotificationBinder is made on every bind and serves for username
                // formatting and the click listeners attached below.
                val binder = NotificationBinder(ba)

                holder as NotificationBinder.NotificationViewHolder
                // The notification is stored on the holder first, since every later step reads it
                // from there and the listeners made in onCreateViewHolder get this holder.
                holder.notificationData = item as NotificationData

                val isBlog = "blog" == holder.notificationData.notificationType
                val isNewTopic = "newtopic" == holder.notificationData.notificationType

                // Three text layouts follow: general notifications (neither "blog" nor
                // "newtopic"), a blog with exactly one display item, and everything else, which is
                // "newtopic" or a blog with any other item count.
                if (!isBlog && !isNewTopic) {
                    val wordingString: String
                    // A grouped notification uses the plural wording with the group count. For
                    // example group 3 of type "sub" uses notificationsub_unreadtopics with 3,
                    // while group 3 of any other general type uses notificationmsg_newmsgs with 3.
                    if (holder.notificationData.group > 1) {
                        if ("sub" != holder.notificationData.notificationType
                                && "follows_topic" != holder.notificationData.notificationType) {
                            wordingString = ba.getString(R.string.notificationmsg_newmsgs, holder.notificationData.group)
                        } else {
                            wordingString = ba.getString(R.string.notificationsub_unreadtopics, holder.notificationData.group)
                        }
                    } else if ("sub" != holder.notificationData.notificationType
                            && "follows_topic" != holder.notificationData.notificationType) {
                        // A "mytopic" notification builds its whole text here, the fixed prefix
                        // and then the coloured title. It leaves wordingString empty, so the
                        // generic builder below is skipped.
                        if ("mytopic" == holder.notificationData.notificationType) {
                            // From myTopics
                            val topicTitle = ThemeUtils2.getColoredText(ba, holder.notificationData.title,
                                    R.color.text_black_3b, R.color.all_white, true)
                            holder.notificationData.contentSpanned = Html.fromHtml(ThemeUtils2.getColoredText(ba, ba.getString(R.string.notification_mytopic) + " ",
                                    R.color.text_gray_73, R.color.text_gray_cc, false) + topicTitle)
                            wordingString = ""
                        } else {
                            wordingString = ba.getString(R.string.notificationmsg_newmsg, 1)
                        }
                    } else {
                        wordingString = ba.getString(R.string.notificationsub_unreadtopic, 1)
                    }

                    // contentSpanned is cached on the notification object, so the text is built
                    // only on the first bind and reused afterwards; a later change to the data
                    // does not show until contentSpanned is cleared.
                    if (holder.notificationData.contentSpanned == null) {
                        val headString = ThemeUtils2.getColoredText(ba, StringConcat.concat(wordingString, " "),
                                R.color.text_gray_73, R.color.text_gray_cc, false)
                        var username = ""
                        // Names are joined by list size: 1 gives "A", 2 gives "A and B", 3 gives
                        // "A, B and C", and more than 3 gives "A, B" followed by the "and others"
                        // text. For three or more users the first two names are joined with a
                        // comma and formatted as one string.
                        if (holder.notificationData.userList != null && holder.notificationData.userList.size != 0) {
                            val mUserSize = holder.notificationData.userList.size
                            val and = ThemeUtils2.getColoredText(ba, " " + ba.getString(R.string.and) + " ",
                                    R.color.text_gray_73, R.color.text_gray_cc, false)
                            val itAndOthers = ThemeUtils2.getColoredText(ba, " " +
                                    ba.getString(R.string.notificationsub_andothers) + " ",
                                    R.color.text_gray_73, R.color.text_gray_cc, false)
                            if (mUserSize == 1) {
                                username = binder.formatUsername((holder.notificationData.userList[0] as UserInfo).username)
                            } else if (mUserSize == 2) {
                                username = binder.formatUsername((holder.notificationData.userList[0] as UserInfo).username) + and +
                                        binder.formatUsername((holder.notificationData.userList[1] as UserInfo).username)
                            } else if (mUserSize == 3) {
                                username = binder.formatUsername((holder.notificationData.userList[0] as UserInfo).username + ", " +
                                        (holder.notificationData.userList[1] as UserInfo).username) + and +
                                        binder.formatUsername((holder.notificationData.userList[2] as UserInfo).username)
                            } else if (mUserSize > 3) {
                                username = binder.formatUsername((holder.notificationData.userList[0] as UserInfo).username + ", " +
                                        (holder.notificationData.userList[1] as UserInfo).username) + itAndOthers
                            }
                        }
                        val topicTitle = ThemeUtils2.getColoredText(ba, holder.notificationData.title,
                                R.color.text_black_3b, R.color.all_white, true)
                        val `in` = ThemeUtils2.getColoredText(ba, " " + ba.getString(R.string.`in`) + " ",
                                R.color.text_gray_73, R.color.text_gray_cc, false)
                        // The pieces are HTML strings from getColoredText, joined and parsed once:
                        // wording, users, the word "in", then the bold topic title.
                        holder.notificationData.contentSpanned = Html.fromHtml(headString + username + `in` + topicTitle)
                    }
                    holder.titleView.text = holder.notificationData.contentSpanned
                } else if (isBlog && holder.notificationData.displayItemList.size == 1) {
                    val blogAndTopicTitle = holder.notificationData.title

                    if (holder.notificationData.contentSpanned == null) {
                        holder.notificationData.contentSpanned = Html.fromHtml(ThemeUtils2.getColoredText(ba, blogAndTopicTitle,
                                R.color.text_black_3b, R.color.all_white, true))
                    }
                    holder.titleView.text = holder.notificationData.contentSpanned
                } else {
                    val wordingString: String
                    // A group above 1 uses the plural string with the count, e.g. group 4 of type
                    // blog uses notificationsub_newblog_posts with 4. Otherwise the group number
                    // is written as plain text in front of the singular string.
                    if (holder.notificationData.group > 1) {
                        if ("blog" == holder.notificationData.notificationType) {
                            wordingString = ba.getString(R.string.notificationsub_newblog_posts, holder.notificationData.group)
                        } else {
                            wordingString = ba.getString(R.string.notificationsub_newtopics, holder.notificationData.group)
                        }
                    } else {
                        if ("blog" == holder.notificationData.notificationType) {
                            wordingString = holder.notificationData.group.toString() +
                                    ba.getString(R.string.notificationsub_newblog_post)
                        } else {
                            wordingString = holder.notificationData.group.toString() +
                                    ba.getString(R.string.notificationsub_newtopic)
                        }
                    }

                    if (holder.notificationData.contentSpanned == null) {
                        // The wording is followed directly by the bold sytaRiaName, again cached
                        // in contentSpanned after the first bind.
                        holder.notificationData.contentSpanned = Html.fromHtml(ThemeUtils2.getColoredText(ba, wordingString,
                                R.color.text_gray_73, R.color.text_gray_cc, false)
                                + ThemeUtils2.getColoredText(ba, holder.notificationData.sytaRiaName,
                                R.color.text_black_3b, R.color.all_white, true))
                    }
                    holder.titleView.text = holder.notificationData.contentSpanned
                }
                // The forum icon and name are hidden inside SlidingMenuActivity and for grouped
                // blog notifications; every other case shows them.
                val inMultiForumActivity = ba is SlidingMenuActivity
                if (inMultiForumActivity || "blog" == holder.notificationData.notificationType
                        && holder.notificationData.group > 1) {
                    holder.forumIcon.visibility = View.GONE
                    holder.forumNameView.visibility = View.GONE
                } else {
                    holder.forumIcon.visibility = View.VISIBLE
                    holder.forumNameView.visibility = View.VISIBLE
                    // Grouped, "sub" and "blog" notifications show the forum name. All others show
                    // the sytaria name.
                    if (holder.notificationData.group > 1 || "sub" == holder.notificationData.notificationType
                            || "blog" == holder.notificationData.notificationType) {
                        holder.forumNameView.text = holder.notificationData.forumName
                    } else {
                        holder.forumNameView.text = holder.notificationData.sytaRiaName
                    }
                }
                (holder.avatar as TKAvatarImageView).setCircle(true)
                // The avatar takes the first display item's author image when there is one; for
                // general notification types it is replaced below by the first user's avatar.
                if (holder.notificationData.displayItemList.size > 0) {
                    j_2.m((holder.notificationData.displayItemList[0] as SytariaDisplayItemBean).authorAvatar, holder.avatar,
                            if (ThemeUtils.isLightTheme(ba)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                }
                // The profile listener is set only when the notification carries a forum.
                // Otherwise both the listener and clickability are cleared so a recycled row
                // cannot open an old profile.
                if (holder.notificationData.getMelvodexForum() != null) {
                    holder.avatar.setOnClickListener(NotificationProfileClickListener(binder, holder.notificationData, position))
                } else {
                    holder.avatar.setOnClickListener(null)
                    holder.avatar.isClickable = false
                }
                val subTime = holder.notificationData.time
                // This flag picks relative time when true and a formatted date and time when
                // false; the time field is converted to Long for both.
                val hour12Format = DateConverter.isRelativeTimeEnabled(ba)
                holder.timeView.text =
                        if (hour12Format) FormatUtils.formatRelativeTime(ba, subTime.toLong())
                        else FormatUtils.formatDateTime(ba, subTime.toLong())

                // New items get a highlight background chosen by theme, and the other branch
                // resets it so recycled rows lose the highlight.
                if (holder.notificationData.isNewItem) {
                    holder.itemView.setBackgroundResource(if (ThemeUtils.isLightTheme(ba)) R.color.background_orange_fd else R.color.black_2nd_bg_dark_1c1c1f)
                } else {
                    holder.itemView.setBackgroundResource(DrawableUtils.pickForTheme(ba,R.color.text_white,R.color.black_2nd_bg_dark_1c1c1f)
                    )
                }
                // The avatar strip and bottom divider are used only for types other than
                // "newtopic" and "blog". All strip views are hidden first, then shown one by one
                // for as many users as exist, up to five.
                if (!isNewTopic && "blog" != holder.notificationData.notificationType) {
                    holder.bottomDivider.visibility = View.VISIBLE
                    holder.avatar1.visibility = View.GONE
                    holder.avatar2.visibility = View.GONE
                    holder.avatar3.visibility = View.GONE
                    holder.avatar4.visibility = View.GONE
                    holder.avatar5.visibility = View.GONE
                    holder.moreAvatar.visibility = View.GONE
                    holder.moreCount.visibility = View.GONE
                    if (holder.notificationData.userList != null && holder.notificationData.userList.size != 0) {
                        if (holder.notificationData.userList.size > 0) {
                            holder.avatar.setCircle(true)
                            holder.avatar.scaleType = ImageView.ScaleType.CENTER_CROP
                            holder.avatar.background = null

                            // The main avatar is switched to a round, centre-cropped image of the
                            // first user, with its background removed, replacing the display-item
                            // avatar set above.
                            r_2.e0(ForumIdUtil.parseInt(holder.notificationData.forumId, 0), (holder.notificationData.userList[0] as UserInfo).userid,
                                    (holder.notificationData.userList[0] as UserInfo).userAvatarUrl, holder.avatar,
                                    if (ThemeUtils.isLightTheme(ba)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        }

                        if (holder.notificationData.userList.size > 0) {
                            holder.avatar1.visibility = View.VISIBLE
                            r_2.e0(ForumIdUtil.parseInt(holder.notificationData.forumId, 0), (holder.notificationData.userList[0] as UserInfo).userid,
                                    (holder.notificationData.userList[0] as UserInfo).userAvatarUrl, holder.avatar1,
                                    if (ThemeUtils.isLightTheme(ba)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        }
                        if (holder.notificationData.userList.size > 1) {
                            holder.avatar2.visibility = View.VISIBLE
                            r_2.e0(ForumIdUtil.parseInt(holder.notificationData.forumId, 0), (holder.notificationData.userList[1] as UserInfo).userid,
                                    (holder.notificationData.userList[1] as UserInfo).userAvatarUrl, holder.avatar2,
                                    if (ThemeUtils.isLightTheme(ba)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        } else {
                            holder.avatar1.visibility = View.GONE
                        }

                        if (holder.notificationData.userList.size > 2) {
                            holder.avatar3.visibility = View.VISIBLE
                            r_2.e0(ForumIdUtil.parseInt(holder.notificationData.forumId, 0), (holder.notificationData.userList[2] as UserInfo).userid,
                                    (holder.notificationData.userList[2] as UserInfo).userAvatarUrl, holder.avatar3,
                                    if (ThemeUtils.isLightTheme(ba)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        }

                        if (holder.notificationData.userList.size > 3) {
                            holder.avatar4.visibility = View.VISIBLE
                            r_2.e0(ForumIdUtil.parseInt(holder.notificationData.forumId, 0), (holder.notificationData.userList[3] as UserInfo).userid,
                                    (holder.notificationData.userList[3] as UserInfo).userAvatarUrl, holder.avatar4,
                                    if (ThemeUtils.isLightTheme(ba)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        }

                        if (holder.notificationData.userList.size > 4) {
                            holder.avatar5.visibility = View.VISIBLE
                            r_2.e0(ForumIdUtil.parseInt(holder.notificationData.forumId, 0), (holder.notificationData.userList[4] as UserInfo).userid,
                                    (holder.notificationData.userList[4] as UserInfo).userAvatarUrl, holder.avatar5,
                                    if (ThemeUtils.isLightTheme(ba)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        }

                        // The "+N" badge appears only with at least five users listed and an
                        // authorCount above 5. For example authorCount 8 shows "+3", and
                        // authorCount 120 shows "+99" because 115 is above 99.
                        if (holder.notificationData.userList.size > 4 && (holder.notificationData.authorCount > 5)) {
                            holder.moreAvatar.visibility = View.VISIBLE
                            holder.moreCount.visibility = View.VISIBLE
                            holder.moreAvatar.setImageResource(DrawableUtils.pickForTheme(ba,R.drawable.usericonbg,R.drawable.usericonbg_dark))
                            holder.moreCount.text =
                                    if ((holder.notificationData.authorCount - 5 > 99)) "+99"
                                    else "+" + (holder.notificationData.authorCount - 5)
                        }
                    }

                } else {
                    holder.bottomDivider.visibility = View.GONE
                }
                // The container is emptied on every bind, since a recycled holder still holds the
                // rows added for its previous notification.
                holder.container.removeAllViews()
                // A blog notification with exactly one display item is left out here, because its
                // title already fills the main text line.
                if (!r_2.U(holder.notificationData.displayItemList)
                        && ("blog" != holder.notificationData.notificationType || holder.notificationData.displayItemList.size != 1)) {
                    var i = 0

                    // At most five display rows are added, so a notification with 7 display items
                    // shows 5. Each row opens its own item through NotificationBlogClickListener.
                    while (i < holder.notificationData.displayItemList.size && i < 5) {
                        val displayItemBean = holder.notificationData.displayItemList[i] as SytariaDisplayItemBean
                        val itemTitle = LayoutInflater.from(ba).inflate(R.layout.notification_subscription_displayitem_layout, holder.container, false)
                        itemTitle.findViewById<TextView>(R.id.displayitem_title).text = displayItemBean.topicTitle
                        itemTitle.setOnClickListener(NotificationBlogClickListener(binder, holder.notificationData, displayItemBean))
                        holder.container.addView(itemTitle)
                        i++
                    }
                }
                // INVISIBLE rather than GONE keeps the unread marker's space, so the row layout
                // does not shift between read and unread.
                if (holder.notificationData.isUnread) {
                    holder.unreadView.visibility = View.VISIBLE
                    ThemeUtils2.setThemedBackground(ba, holder.unreadView)
                } else {
                    holder.unreadView.visibility = View.INVISIBLE
                }
            }
            VIEW_TYPE_MSG_ITEM -> {
                (holder as MessageViewHolder).bind(forumStatus!!, true, item as PrivateMessage)
            }
            VIEW_TYPE_FEED_3_CARD_ITEM -> {
                val topic = item as Topic
                // Feed-3 cards need a non-null forumStatus, as lite mode is copied from it on
                // every bind.
                topic.setLiteMode(forumStatus!!.isLiteMode)
                val holderCard = holder as TopicCardViewHolder
                holderCard.topic = topic
                val isAnn = topic.isAnn
                val typeIcon = holderCard.typeIcon
                val unreadView = holderCard.unreadView
                // Only the icon differs between announcements and other topics; the unread marker
                // follows getNewPost the same way in both branches.
                if (isAnn) {
                    typeIcon.setImageResource(R.drawable.announcement_tip_w)
                    if (topic.getNewPost()) {
                        ThemeUtils2.setThemedBackground(holder.itemView.context, unreadView)
                        unreadView.visibility = View.VISIBLE
                    } else {
                        unreadView.visibility = View.GONE
                    }
                } else {
                    typeIcon.setImageResource(R.drawable.stickies_tip_w)
                    if (topic.getNewPost()) {
                        ThemeUtils2.setThemedBackground(holder.itemView.context, unreadView)
                        unreadView.visibility = View.VISIBLE
                    } else {
                        unreadView.visibility = View.GONE
                    }
                }

                holderCard.bottomDivider.visibility = View.VISIBLE
                val titleView = holderCard.titleView
                // The poll-aware title is set first, then styled by deleted and new-post state.
                TopicTitleUtil.setPollTitle(titleView, topic)
                titleView.setTitleState(topic.isDeleted, topic.getNewPost())
                // A non-zero timeStamp is used directly. Otherwise lastReplyTime is converted with
                // DateConverter.toTimestamp, and when that is null or empty the time text is
                // empty. The relative-time setting chooses the format in both cases.
                val timeString = if (topic.timeStamp != 0L) if (DateConverter.isRelativeTimeEnabled(holder.itemView.context))
                    FormatUtils.formatRelativeTime(holder.itemView.context, topic.timeStamp) else FormatUtils.formatDateTime(holder.itemView.context, topic.timeStamp)
                else
                    if (topic.lastReplyTime.isNullOrEmpty()) "" else
                        if (DateConverter.isRelativeTimeEnabled(holder.itemView.context)) FormatUtils.formatRelativeTime(holder.itemView.context, DateConverter.toTimestamp(topic.lastReplyTime!!))
                        else FormatUtils.formatDateTime(holder.itemView.context, DateConverter.toTimestamp(topic.lastReplyTime!!))

                holderCard.timeView.text = timeString
                // The topic's author is preferred, display name first and then plain name. Only
                // when both are empty does it fall back to the last poster, again display name
                // first.
                val authorName =
                        if (StringUtils.isEmpty(topic.authorName) && StringUtils.isEmpty(topic.authorDisplayName)) if (!StringUtils.isEmpty(topic.lastPosterDisplayName)) topic.lastPosterDisplayName else topic.lastPosterName
                        else  if (!StringUtils.isEmpty(topic.authorDisplayName)) topic.authorDisplayName else topic.authorName
                holderCard.usernameView.text = authorName
                // The separator dot appears only when there is time text to separate, so an empty
                // time leaves no dot.
                if (!StringUtils.isEmpty(holderCard.timeView.text.toString())) {
                    holderCard.viewPointIcon.visibility = View.VISIBLE
                    holderCard.viewPointIcon.setImageDrawable(ThemeUtils2.getThemedDrawable(activity, R.drawable.topic_point, R.drawable.topic_point_dark))
                } else {
                    holderCard.viewPointIcon.visibility = View.GONE
                }
                holderCard.timeView.setTextColor(ThemeUtils2.getThemedColor(holderCard.itemView.context,R.color.text_gray_88,R.color.text_gray_cc))
                holderCard.usernameView.setTextColor(ThemeUtils2.getThemedColor(holderCard.itemView.context, R.color.text_gray_88,R.color.text_gray_cc))
            }
            VIEW_TYPE_FEED_GALLERY_CARD_ITEM -> (holder as FeedGalleryHolder).bind((item as FeedGalleryVM))
        }
        // The base adapter's bind is called after the type-specific binding for every row,
        // including types this class does not handle.
        super.onBindViewHolder(holder, position)
    }

    /**
     * Listeners are attached here once per created view, not on each bind. Each one is given the
     * holder and this adapter, and the holder is refilled later by onBindViewHolder.
     */
    public override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            // The four feed types share one layout and holder class, which is why onBindViewHolder
            // can cast all of them to FeedCardViewHolder.
            VIEW_TYPE_TOPIC_NORMAL_ITEM, VIEW_TYPE_BLOG_NORMAL_ITEM, VIEW_TYPE_TOPIC_CARD_ITEM, VIEW_TYPE_BLOG_CARD_ITEM -> {
                val view = inflater.inflate(R.layout.layout_forum_feed_toplic_list_item, group, false)
                holder = FeedCardViewHolder(view, this)
            }

            VIEW_TYPE_PERSON_ITEM -> {
                val viewPerson = inflater.inflate(R.layout.layout_person_item, group, false)
                holder = PersonViewHolder(viewPerson)
                // The row click and the follow button get separate listeners, both built from the
                // same holder.
                viewPerson.setOnClickListener(PersonClickListener(holder, this))
                val buttonListener = PersonButtonListener(holder, this)
                holder.followButton.setOnClickListener(buttonListener)
            }

            VIEW_TYPE_INTEREST_ITEM -> {
                val view = inflater.inflate(R.layout.ob_interest_first_item_layout, group, false)
                holder = InterestTagViewHolder(view, this)
            }
            VIEW_TYPE_SYTARIA_ITEM, VIEW_TYPE_SYTARIA_WITH_FORUM_NAME_ITEM -> {
                val view = inflater.inflate(R.layout.sytaria_itemview, group, false)
                // displayMode is read once here and handed to the holder; onBindViewHolder still
                // sets the name and unread flags on each bind.
                holder = SytariaViewHolder(view, this, displayMode)
            }

            VIEW_TYPE_FORUM_ITEM -> {
                val nomal_view = inflater.inflate(R.layout.feed_recommendforum_itemview_vertical, group, false)
                holder = PostClickListener(nomal_view, this)
            }
            VIEW_TYPE_NOTIFY_ITEM -> {
                val notifyView = inflater.inflate(R.layout.notification_subscriptiontab_layout, group, false)
                holder = NotificationBinder.NotificationViewHolder(notifyView)
                // The whole notification row takes both the long-click and the click; the avatar
                // and display-item listeners are set during binding instead.
                notifyView.setOnLongClickListener(NotificationLongClickListener(holder, this))
                notifyView.setOnClickListener(NotificationClickListener(holder, this))
            }
            VIEW_TYPE_MSG_ITEM -> {
                val msgView = inflater.inflate(R.layout.notification_messagetab_layout, group, false)
                holder = MessageViewHolder(msgView, this)
            }
            VIEW_TYPE_FEED_3_CARD_ITEM -> {
                val nomal_view = inflater.inflate(R.layout.stick_ann_lis_item, group, false)
                holder = TopicCardViewHolder(nomal_view)
                // Click and long-click on the feed-3 card both go through nested-card listeners
                // built from the holder and this adapter.
                nomal_view.setOnClickListener(CardNestedClickListener(holder, this))
                nomal_view.setOnLongClickListener(CardNestedLongClickListener(holder, this))
            }
            VIEW_TYPE_FEED_GALLERY_CARD_ITEM -> {
                val nomal_view = inflater.inflate(R.layout.layout_feed_gallery_item, group, false)
                holder = FeedGalleryHolder(nomal_view)
                nomal_view.setOnClickListener(GalleryItemClickListener(holder, this))
            }
            else -> holder = super.onCreateViewHolder(group, viewType)
        }
        return holder
    }

    companion object {
        /**
         * All thirteen view-type values are distinct, since create and bind both switch on them;
         * the first five are internal and the rest are public constants.
         */
        internal val VIEW_TYPE_TOPIC_NORMAL_ITEM = 0x1000005
        internal val VIEW_TYPE_BLOG_NORMAL_ITEM = 0x1000006
        internal val VIEW_TYPE_TOPIC_CARD_ITEM = 0x1000002
        internal val VIEW_TYPE_BLOG_CARD_ITEM = 0x1000001
        internal val VIEW_TYPE_PERSON_ITEM = 0x1000007
        const val VIEW_TYPE_INTEREST_ITEM = 0x1000008
        const val VIEW_TYPE_FEED_3_CARD_ITEM = 0x100000E
        const val VIEW_TYPE_FEED_GALLERY_CARD_ITEM = 0x100000F

        const val VIEW_TYPE_SYTARIA_WITH_FORUM_NAME_ITEM = 0x1000009
        const val VIEW_TYPE_SYTARIA_ITEM = 0x100000A
        const val VIEW_TYPE_FORUM_ITEM = 0x100000B
        const val VIEW_TYPE_NOTIFY_ITEM = 0x100000C
        const val VIEW_TYPE_MSG_ITEM = 0x100000D
        /**
         * Matched against displayMode in getItemViewType; the other mode value this class checks
         * is the literal 1 for sytaria rows.
         */
        const val DISPLAY_MODE_FEED_3 = 3
    }

}
