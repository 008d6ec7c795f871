/*
 * Turns NotificationData items into notification rows for a RecyclerView, with four row kinds
 * (message, "you", subscription and follow) and everything else left to LoadingListAdapter.
 * getItemViewType maps each item's notificationType to a row kind, onCreateViewHolder inflates the
 * matching holder with the shared listener, and onBindViewHolder works out the kind again and
 * casts holder and item on that basis, so the three methods must agree. Most rows build markup
 * from string resources and getColoredText, parse it with Html.fromHtml and store the Spanned on
 * the bean as contentSpanned, so later binds of the same bean reuse it. Forum name and icon are
 * hidden when the holder's context is a SlidingMenuActivity.
 */
package app.notification

import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.bean.SytariaDisplayItemBean
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserInfo
import com.melvodex.trinitunercomv3forums.R

import app.forum.DrawableUtils

import app.util.ForumIdUtil

import app.util.ThemeUtils

import app.feed.LoadingListAdapter
import app.ui.BaseActivity
import app.notification.ui.FollowViewHolder
import app.notification.ui.MessageViewHolder
import app.notification.ui.SubscriptionViewHolder
import app.notification.ui.YouViewHolder
import app.util.StringUtils

/**
 * forumId, source and listener are kept as properties; activity and status only go to
 * LoadingListAdapter. listener is handed to every notification holder this adapter creates.
 */
class NotificationAdapter(activity: BaseActivity, val forumId: String, val source: NotificationTabFragment?, status: ForumStatus?, val listener: NotificationListener) : LoadingListAdapter(activity, status) {

    /**
     * Entry point for AccountEntryActivity, which passes no ForumStatus, so status reaches
     * LoadingListAdapter as null.
     */
    constructor(activity: AccountEntryActivity, forumId: String, fragment: NotificationTabFragment, listener: NotificationListener) : this(activity, forumId, fragment, null, listener)

    /**
     * The sets are tested in a fixed order (message, you, subscription, follow), so a
     * notificationType present in more than one set gets the first matching row kind. Items that
     * are not NotificationData, or whose type is in none of the four sets, fall through to the
     * inherited view type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item is NotificationData) {
            val notificationType = item.notificationType
            when {
                NotificationData.MESSAGE_TYPE_SET.contains(notificationType) -> {
                    return ITEM_TYPE_MESSAGE
                }
                NotificationData.YOU_TYPE_SET.contains(notificationType) -> {
                    return ITEM_TYPE_YOU
                }
                NotificationData.SUBSCRIPTION_TYPE_SET.contains(notificationType) -> {
                    return ITEM_TYPE_SUBSCRIPTION
                }
                NotificationData.FOLLOW_TYPE_SET.contains(notificationType) -> {
                    return ITEM_TYPE_FOLLOW
                }
            }
        }
        return super.getItemViewType(position)
    }

    /**
     * Each known row kind inflates its own layout with attachToRoot false, since RecyclerView
     * attaches the view itself; any other kind, such as a loading row, is created by
     * LoadingListAdapter.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val clickListener = listener
        return when (itemType) {
            ITEM_TYPE_MESSAGE -> {
                MessageViewHolder(
                        inflater.inflate(R.layout.notification_messagetab_layout, viewGroup, false),
                        clickListener)
            }
            ITEM_TYPE_YOU -> {
                YouViewHolder(
                        inflater.inflate(R.layout.notification_youtab_layout, viewGroup, false),
                        clickListener)
            }
            ITEM_TYPE_SUBSCRIPTION -> {
                SubscriptionViewHolder(
                        inflater.inflate(R.layout.notification_subscriptiontab_layout, viewGroup, false),
                        clickListener)
            }
            ITEM_TYPE_FOLLOW -> {
                FollowViewHolder(
                        inflater.inflate(R.layout.notification_follow_layout, viewGroup, false),
                        clickListener)
            }
            else -> super.onCreateViewHolder(viewGroup, itemType)
        }
    }

    /**
     * Each notification branch casts the holder and the item, fills text, forum label, avatar and
     * time, then ends with bindActions on the holder's actionView.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Recomputed from the item instead of taken from the holder, so the casts below hold only
        // while getItemViewType and onCreateViewHolder map the same item to the same holder class.
        val type = getItemViewType(position)
        val bean: NotificationData?
        when (type) {
            ITEM_TYPE_MESSAGE -> {
                val holder = viewHolder as MessageViewHolder
                bean = item as NotificationData
                val context = holder.context
                // Built once per bean: the buildPrefix output, then the gray "sent you a message"
                // phrase with a space on each side, then the content in the emphasized color.
                // Whatever getColoredText returns at this first bind stays in the cached Spanned
                // until contentSpanned is cleared.
                if (bean.contentSpanned == null) {
                    val builder = StringBuilder()
                    val prefix = holder.buildPrefix(bean)
                    builder.append(prefix)
                    val describe = app.util.ThemeUtils2.getColoredText(context, " " + context.getString(R.string.sent_you_a_message) + " ", R.color.text_gray_73, R.color.text_gray_cc, false)
                    builder.append(describe)
                    val content = app.util.ThemeUtils2.getColoredText(context, bean.content, R.color.text_black_3b, R.color.all_white, true)
                    builder.append(content)
                    bean.contentSpanned = Html.fromHtml(builder.toString())
                }
                holder.contentView.text = bean.contentSpanned
                holder.bindActions(bean, holder.actionView)
                holder.bindAvatar(holder.avatarView, bean)
                // Rows shown inside SlidingMenuActivity leave out the forum icon and name;
                // elsewhere the name comes from bean.forumName.
                if (context is SlidingMenuActivity) {
                    holder.iconView.visibility = View.GONE
                    holder.forumNameView.visibility = View.GONE
                } else {
                    holder.iconView.visibility = View.VISIBLE
                    holder.forumNameView.visibility = View.VISIBLE
                    holder.forumNameView.text = bean.forumName
                }
                holder.setTime(bean.time, holder.timeView)
            }
            ITEM_TYPE_YOU -> {
                // The "you" row text depends on notificationType: an activation row skips avatar
                // binding and the cache, while every other type builds its text once and stores it
                // in contentSpanned.
                val holder = viewHolder as YouViewHolder
                bean = item as NotificationData
                val context = holder.context
                // bind forumName and forumIcon
                if (context !is SlidingMenuActivity && !StringUtils.isEmpty(bean.forumName)) {
                    holder.forumNameView.visibility = View.VISIBLE
                    holder.iconView.visibility = View.VISIBLE
                    holder.forumNameView.text = bean.forumName
                } else {
                    holder.forumNameView.visibility = View.GONE
                    holder.iconView.visibility = View.GONE
                }
                // bind time
                holder.setTime(bean.time, holder.timeView)
                // bind content
                val isEmailActivation = "activation" == bean.notificationType
                val textView = holder.contentView
                val avatarView = holder.avatarView
                // Activation rows use a fixed icon and the plain msg string, and never read or
                // write contentSpanned.
                if (isEmailActivation) {
                    avatarView.setImageResource(R.drawable.emailactivation_icon)
                    textView.text = bean.msg
                } else {
                    holder.bindAvatar(avatarView, bean)
                    // Only the first user in userList names the actor; an empty list gives an
                    // empty name, which then flows into the award and catch-all texts.
                    val userName = if (bean.userList.size > 0) (bean.userList[0] as UserInfo).username else ""
                    if (bean.contentSpanned == null) {
                        // topicText is computed for every type but used only by mypost, mytopic,
                        // mypm, pending_post and the catch-all types; pending_topic and award read
                        // bean.title themselves.
                        val topicText = app.util.ThemeUtils2.getColoredText(context, bean.title, R.color.text_black_3b, R.color.all_white, true)
                        var spanned: Spanned? = null
                        if ("mypost" == bean.notificationType) {
                            spanned = Html.fromHtml(context.getString(R.string.notification_mypost_to_some_topic, topicText))
                        } else if ("mytopic" == bean.notificationType) {
                            val prefix = app.util.ThemeUtils2.getColoredText(context, context.getString(R.string.notification_mytopic) + " ", R.color.text_gray_73, R.color.text_gray_cc, false)
                            spanned = Html.fromHtml(prefix + topicText)
                        } else if ("mypm" == bean.notificationType) {
                            // mypm takes the name from bean.userName rather than from the first
                            // entry of userList.
                            val username = holder.formatName(bean.userName)
                            spanned = Html.fromHtml(context.getString(R.string.notification_mypm_params, username, topicText))
                        } else if ("task_finish" == bean.notificationType) {
                            // Only vip tokens produce text; any other tokenType parses an empty
                            // string. tokenCount is shown in months when divisible by 30,
                            // otherwise in days: 60 gives 60 % 30 == 0 and 60 / 30 = 2, so the
                            // plural months string gets 2; 30 gives the singular month string; 45
                            // gives the plural days string with 45; 1 gives the singular day
                            // string. A tokenCount of 0 also passes the % 30 test and, since 0 /
                            // 30 is not above 1, gives the singular month string.
                            var text = ""
                            if ("vip".equals(bean.tokenType, ignoreCase = true)) {
                                var reminder: String? = null
                                if (bean.tokenCount % 30 == 0) {
                                    if (bean.tokenCount / 30 > 1) {
                                        reminder = context.getString(R.string.common_months_ad_free, bean.tokenCount / 30)
                                    } else {
                                        reminder = context.getString(R.string.common_month_ad_free)
                                    }

                                } else {
                                    if (bean.tokenCount > 1) {
                                        reminder = context.getString(R.string.common_days_ad_free, bean.tokenCount)
                                    } else {
                                        reminder = context.getString(R.string.common_day_ad_free)
                                    }
                                }

                                text = context.getString(R.string.common_task_vip_reward, holder.formatName(reminder))
                            }
                            spanned = Html.fromHtml(text)
                        } else if ("award".equals(bean.notificationType, ignoreCase = true)) {
                            // subType picks the reward label; an unlisted subType leaves the label
                            // empty. Then participated_award uses the airdrop template with
                            // "ForumApp", airDropCount plus label and the title, generic_award
                            // rewrites the title itself, and vip_award and every other subType
                            // fill the award template with userName, label and title.
                            var subtype = ""
                            if ("emotion_silver_award".equals(bean.subType, ignoreCase = true)) {
                                subtype = context.getString(R.string.group_post_silver_award)
                            } else if ("emotion_gold_award".equals(bean.subType, ignoreCase = true)) {
                                subtype = context.getString(R.string.group_post_gold_award)
                            } else if ("emotion_diamond_award".equals(bean.subType, ignoreCase = true)) {
                                subtype = context.getString(R.string.group_post_diamond_award)
                            } else if ("participated_award".equals(bean.subType, ignoreCase = true)) {
                                subtype = context.getString(R.string.group_post_gold_point)
                            } else if ("vip_award".equals(bean.subType, ignoreCase = true)) {
                                subtype = context.getString(R.string.oneMonthVip)
                            }
                            spanned = Html.fromHtml(if ("participated_award".equals(bean.subType, ignoreCase = true)) {
                                context.getString(R.string.group_push_receive_airdrop_content, holder.formatName("ForumApp"), holder.formatName(bean.airDropCount.toString() + " " + subtype), holder.formatName(bean.title))
                            } else if ("generic_award" == bean.subType) {
                                // When formatName keeps the literal $1 in its output,
                                // Regex.replace reads it as the first captured group, so for a
                                // title like "ForumApp sent you 50 Gold Points" both "ForumApp"
                                // and "50 Gold Points" end up wrapped the way formatName wraps a
                                // name.
                                bean.title.replace("ForumApp".toRegex(), holder.formatName("ForumApp")).replace("""(\d+ Gold Points)""".toRegex(), holder.formatName("$1"))
                            } else if ("vip_award" == bean.subType) {
                                context.getString(R.string.group_push_receive_award_content, holder.formatName(userName), holder.formatName(subtype), holder.formatName(bean.title))
                            } else {
                                context.getString(R.string.group_push_receive_award_content, holder.formatName(userName), holder.formatName(subtype), holder.formatName(bean.title))
                            })
                        } else {
                            // Every type from here on names the actor from userName passed through
                            // formatName.
                            val authorName = holder.formatName(userName)
                            if ("pending_post" == bean.notificationType) {
                                // pending_post puts the gray awaiting-approval note right after
                                // the topic text inside a single template argument, while
                                // pending_topic shows the title in gray instead of using
                                // topicText.
                                spanned = Html.fromHtml(context.getString(R.string.notification_someone_pending_post, authorName, StringBuilder(topicText).append(app.util.ThemeUtils2.getColoredText(context, context.getString(R.string.notification_awaiting_approval), R.color.text_gray_73, R.color.text_gray_cc, false)).toString()))
                            } else if ("pending_topic" == bean.notificationType) {
                                spanned = Html.fromHtml(context.getString(R.string.notification_someone_pending_topic, authorName, app.util.ThemeUtils2.getColoredText(context, bean.title, R.color.text_gray_73, R.color.text_gray_cc, false)))
                            } else if ("pending_user" == bean.notificationType) {
                                spanned = Html.fromHtml(context.getString(R.string.notification_pending_user, authorName))
                            } else if ("new_user" == bean.notificationType) {
                                spanned = Html.fromHtml(context.getString(R.string.notification_new_user, authorName))
                            } else {
                                // Types not listed below keep this single space as their text. The
                                // follow and conv_invite templates take only the author name, the
                                // others the author and topicText.
                                var text = " "
                                if ("quote" == bean.notificationType) {
                                    text = context.resources.getString(R.string.notificationme_someone_quoted_your_post, authorName, topicText)
                                } else if ("like" == bean.notificationType) {
                                    text = context.resources.getString(R.string.notificationme_someone_liked_your_post, authorName, topicText)
                                } else if ("thank" == bean.notificationType) {
                                    text = context.resources.getString(R.string.notificationme_someone_thanked_your_post, authorName, topicText)
                                } else if ("tag" == bean.notificationType) {
                                    text = context.resources.getString(R.string.notificationme_someone_mentioned_you, authorName, topicText)
                                } else if ("sub" == bean.notificationType) {
                                    text = context.resources.getString(R.string.feed_notification_someone_reply_your_subscribe, authorName, topicText)
                                } else if ("newtopic" == bean.notificationType) {
                                    text = context.resources.getString(R.string.feed_notification_someone_start_a_new_thread, authorName, topicText)
                                } else if ("pm" == bean.notificationType) {
                                    text = context.resources.getString(R.string.feed_notification_someone_send_you_pm, authorName, topicText)
                                } else if ("conv" == bean.notificationType) {
                                    text = context.resources.getString(R.string.feed_notification_someone_send_you_conversation, authorName, topicText)
                                } else if ("follow" == bean.notificationType) {
                                    text = context.resources.getString(R.string.feed_notifiaction_someone_follow_you, authorName)
                                } else if ("conv_invite" == bean.notificationType) {
                                    text = context.resources.getString(R.string.pm_notification_someone_invite, authorName)
                                }
                                spanned = Html.fromHtml(text)
                            }
                        }
                        // Stored even when it came from an empty or single-space text, so the
                        // whole chain above runs only once per bean.
                        bean.contentSpanned = spanned
                    }
                    // The text color is set on every bind, since a recycled holder may last have
                    // shown another row.
                    textView.setTextColor(app.util.ThemeUtils2.getThemedColor(context, R.color.text_gray_73, R.color.text_gray_cc))
                    textView.text = bean.contentSpanned
                }
                // Runs for activation rows as well as for the built texts.
                holder.bindActions(bean, holder.actionView)
            }
            ITEM_TYPE_SUBSCRIPTION -> {
                // Subscription rows have three text shapes: a blog row with one display item shows
                // its title, other blog and newtopic rows show a count and the sytaria name, and
                // the remaining types show a count phrase, the buildPrefix output, "in" and the
                // title. Forum label, avatars and up to five topic titles follow.
                val holder = viewHolder as SubscriptionViewHolder
                bean = item as NotificationData
                // blog and newtopic rows are described by a count and sytaria instead of the
                // author, "in" and title layout used by the other subscription types.
                val ignoreTopicGroup = "blog" == bean.notificationType || "newtopic" == bean.notificationType
                val context = holder.context
                val contentView = holder.contentView

                if (ignoreTopicGroup) {
                    // A blog row with exactly one display item shows only the title, in the
                    // emphasized color.
                    if ("blog" == bean.notificationType && bean.displayItemList.size == 1) {
                        val title = bean.title
                        if (bean.contentSpanned == null) {
                            val contentString = app.util.ThemeUtils2.getColoredText(context, title, R.color.text_black_3b, R.color.all_white, true)
                            bean.contentSpanned = Html.fromHtml(contentString)
                        }
                        contentView.text = bean.contentSpanned
                    } else {
                        var contentString = ""
                        // A group above 1 is passed as a format argument, e.g. group 3 on newtopic
                        // fills notificationsub_newtopics with 3; otherwise the number is prefixed
                        // as text to the singular string. This string is computed on every bind
                        // but used only when the cache is empty.
                        if (bean.group > 1) {
                            contentString = if ("blog" == bean.notificationType) {
                                context.getString(R.string.notificationsub_newblog_posts, bean.group)
                            } else {
                                context.getString(R.string.notificationsub_newtopics, bean.group)
                            }
                        } else {
                            contentString = if ("blog" == bean.notificationType) {
                                bean.group.toString() + context.getString(R.string.notificationsub_newblog_post)
                            } else {
                                bean.group.toString() + context.getString(R.string.notificationsub_newtopic)
                            }
                        }
                        if (bean.contentSpanned == null) {
                            val builder = StringBuilder()
                            contentString = app.util.ThemeUtils2.getColoredText(context, contentString, R.color.text_gray_73, R.color.text_gray_cc, false)
                            builder.append(contentString)
                            contentString = app.util.ThemeUtils2.getColoredText(context, bean.sytaRiaName, R.color.text_black_3b, R.color.all_white, true)
                            builder.append(contentString)
                            bean.contentSpanned = Html.fromHtml(builder.toString())
                        }
                        contentView.text = bean.contentSpanned
                    }

                } else {
                    val contentBuilder = StringBuilder()

                    var text = ""
                    // The count phrase depends on group and type: group 4 on "sub" or
                    // "follows_topic" gives notificationsub_unreadtopics with 4, and any other
                    // type gives notificationmsg_newmsgs with 4. At group 1 or less the singular
                    // strings always get a fixed 1.
                    if (bean.group > 1) {
                        if ("sub" == bean.notificationType || "follows_topic" == bean.notificationType) {
                            text = context.getString(R.string.notificationsub_unreadtopics, bean.group)
                        } else {
                            text = context.getString(R.string.notificationmsg_newmsgs, bean.group)
                        }
                    } else {
                        if ("sub" == bean.notificationType || "follows_topic" == bean.notificationType) {
                            text = context.getString(R.string.notificationsub_unreadtopic, 1)
                        } else if ("mytopic" == bean.notificationType) {
                            // mytopic with group 1 or less writes contentSpanned directly on every
                            // bind, replacing any cached value, so the check below skips the count
                            // and "in" layout for it.
                            val describe = app.util.ThemeUtils2.getColoredText(context, bean.title, R.color.text_black_3b, R.color.all_white, true)
                            val mytopic = app.util.ThemeUtils2.getColoredText(context, context.getString(R.string.notification_mytopic) + " ", R.color.text_gray_73, R.color.text_gray_cc, false)
                            bean.contentSpanned = Html.fromHtml(mytopic + describe)
                        } else {
                            text = context.getString(R.string.notificationmsg_newmsg, 1)
                        }
                    }

                    // On first bind the text is the count phrase plus a space, then buildPrefix,
                    // then " in ", then the title; on later binds the text computed above is left
                    // unused.
                    if (bean.contentSpanned == null) {
                        text = app.util.ThemeUtils2.getColoredText(context, text + " ", R.color.text_gray_73, R.color.text_gray_cc, false)
                        contentBuilder.append(text)
                        contentBuilder.append(holder.buildPrefix(bean))

                        text = app.util.ThemeUtils2.getColoredText(context, " " + context.getString(R.string.`in`) + " ", R.color.text_gray_73, R.color.text_gray_cc, false)
                        contentBuilder.append(text)

                        text = app.util.ThemeUtils2.getColoredText(context, bean.title, R.color.text_black_3b, R.color.all_white, true)
                        contentBuilder.append(text)

                        bean.contentSpanned = Html.fromHtml(contentBuilder.toString())
                    }
                    contentView.text = bean.contentSpanned
                }

                // Forum icon and name are hidden in SlidingMenuActivity and for blog rows with
                // group above 1.
                val isActivity = context is SlidingMenuActivity
                val iconView = holder.forumIconView
                val nameView = holder.forumNameView
                if (isActivity || "blog" == bean.notificationType && bean.group > 1) {
                    iconView.visibility = View.GONE
                    nameView.visibility = View.GONE
                } else {
                    iconView.visibility = View.VISIBLE
                    nameView.visibility = View.VISIBLE
                    // Grouped, "sub" and blog rows name the whole forum; a single item from
                    // another type names its sytaria.
                    if (bean.group > 1 || "sub" == bean.notificationType || "blog" == bean.notificationType) {
                        nameView.text = bean.forumName
                    } else {
                        nameView.text = bean.sytaRiaName
                    }
                }
                val avatarView = holder.avatarView
                // The main avatar first takes the first display item's authorAvatar, with
                // default_avatar in a light theme and default_avatar_dark otherwise; for types
                // other than blog and newtopic with a non-empty userList it is set again from the
                // first user further down.
                avatarView.setCircle(true)
                if (bean.displayItemList.size > 0) {
                    kotlin.jvm.internal.j_2.m((bean.displayItemList[0] as SytariaDisplayItemBean).authorAvatar, avatarView, if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                }
                val timeView = holder.timeView
                holder.setTime(bean.time, timeView)

                val isNewTopic = "newtopic" == bean.notificationType
                val isBlog = "blog" == bean.notificationType
                val container = holder.containerView
                if (!isNewTopic && !isBlog) {

                    // The five avatar slots and the counter are hidden first because holders are
                    // recycled; each slot is shown only when userList has an entry at its index.
                    container.visibility = View.VISIBLE
                    val avatar1View = holder.avatar1
                    avatar1View.visibility = View.GONE
                    val avatar2View = holder.avatar2
                    avatar2View.visibility = View.GONE
                    val avatar3View = holder.avatar3
                    avatar3View.visibility = View.GONE
                    val avatar4View = holder.avatar4
                    avatar4View.visibility = View.GONE
                    val avatar5View = holder.avatar5
                    avatar5View.visibility = View.GONE
                    val moreView = holder.moreBackground
                    moreView.visibility = View.GONE
                    val countTextView = holder.moreCountView
                    countTextView.visibility = View.GONE

                    // A null or empty userList leaves every slot hidden and the main avatar as set
                    // from the display item.
                    if (bean.userList == null || bean.userList.size == 0) {
                    } else {

                        if (bean.userList.size > 0) {
                            avatarView.setCircle(true)
                            avatarView.scaleType = ImageView.ScaleType.CENTER_CROP
                            avatarView.background = null
                            kotlin.jvm.internal.r_2.e0(ForumIdUtil.parseInt(bean.forumId, 0), (bean.userList[0] as UserInfo).userid, (bean.userList[0] as UserInfo).userAvatarUrl, avatarView, if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        }

                        if (bean.userList.size > 0) {
                            avatar1View.visibility = View.VISIBLE
                            kotlin.jvm.internal.r_2.e0(ForumIdUtil.parseInt(bean.forumId, 0), (bean.userList[0] as UserInfo).userid, (bean.userList[0] as UserInfo).userAvatarUrl, avatar1View, if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        }

                        // With a single user avatar1 is hidden again, so the strip of small
                        // avatars appears only for two or more users.
                        if (bean.userList.size > 1) {
                            avatar2View.visibility = View.VISIBLE
                            kotlin.jvm.internal.r_2.e0(ForumIdUtil.parseInt(bean.forumId, 0), (bean.userList[1] as UserInfo).userid, (bean.userList[1] as UserInfo).userAvatarUrl, avatar2View, if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        } else {
                            avatar1View.visibility = View.GONE
                        }

                        if (bean.userList.size > 2) {
                            avatar3View.visibility = View.VISIBLE
                            kotlin.jvm.internal.r_2.e0(ForumIdUtil.parseInt(bean.forumId, 0), (bean.userList[2] as UserInfo).userid, (bean.userList[2] as UserInfo).userAvatarUrl, avatar3View, if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        }

                        if (bean.userList.size > 3) {
                            avatar4View.visibility = View.VISIBLE
                            kotlin.jvm.internal.r_2.e0(ForumIdUtil.parseInt(bean.forumId, 0), (bean.userList[3] as UserInfo).userid, (bean.userList[3] as UserInfo).userAvatarUrl, avatar4View, if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        }

                        if (bean.userList.size > 4) {
                            avatar5View.visibility = View.VISIBLE
                            kotlin.jvm.internal.r_2.e0(ForumIdUtil.parseInt(bean.forumId, 0), (bean.userList[4] as UserInfo).userid, (bean.userList[4] as UserInfo).userAvatarUrl, avatar5View, if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar else R.drawable.default_avatar_dark)
                        }

                        // Authors beyond the five shown avatars are summed up in a counter badge
                        if (bean.userList.size > 4 && bean.authorCount > 5) {
                            // The five shown avatars are subtracted from authorCount: authorCount
                            // 8 shows "+3", while authorCount 120 gives 115, above 99, so the
                            // badge is capped at "+99".
                            moreView.visibility = View.VISIBLE
                            countTextView.visibility = View.VISIBLE
                            moreView.setImageResource(DrawableUtils.pickForTheme(context, R.drawable.usericonbg,
                                    R.drawable.usericonbg_dark))
                            val count = if (bean.authorCount - 5 > 99) "+99" else "+" + (bean.authorCount - 5)
                            countTextView.text = count
                        }
                    }
                } else {
                    container.visibility = View.GONE
                }

                // Up to five display items get a topic row: with three items max is 2, so indexes
                // 0 to 2 show their topicTitle and 3 to 4 hide their icons. Assumes topicIconViews
                // and topicViews hold at least five entries; only the icon view's visibility is
                // switched, and title text is set only for shown rows.
                for (index in 0 until 5) {
                    val max = bean.displayItemList.size - 1
                    if (index > max) {
                        holder.topicIconViews[index].visibility = View.GONE
                    } else {
                        val item1 = bean.displayItemList[index] as SytariaDisplayItemBean
                        holder.topicIconViews[index].visibility = View.VISIBLE
                        holder.topicViews[index].text = item1.topicTitle
                    }
                }
                holder.bindActions(bean, holder.actionView)
            }
            ITEM_TYPE_FOLLOW -> {
                val holder = viewHolder as FollowViewHolder
                bean = item as NotificationData
                val context = holder.context
                // The cached text is buildPrefix, this string appended as is without color, then
                // the title in the emphasized color.
                val describeStr = context.getString(R.string.notificaton_started_a_new_topic)
                if (bean.contentSpanned == null) {
                    val stringBuilder = StringBuilder()
                    stringBuilder.append(holder.buildPrefix(bean))
                    stringBuilder.append(describeStr)
                    val topicColor = app.util.ThemeUtils2.getColoredText(context, bean.title, R.color.text_black_3b, R.color.all_white, true)
                    stringBuilder.append(topicColor)
                    bean.contentSpanned = Html.fromHtml(stringBuilder.toString())
                }
                holder.contentView.text = bean.contentSpanned

                if (context is SlidingMenuActivity) {
                    holder.forumNameView.visibility = View.GONE
                    holder.iconView.visibility = View.GONE
                } else {
                    holder.forumNameView.visibility = View.VISIBLE
                    holder.iconView.visibility = View.VISIBLE
                    // Lite-mode forums show the forum name; otherwise, or when melvodexForum is
                    // null, the sytaria name is shown.
                    if (bean.melvodexForum != null && bean.melvodexForum.isLiteMode) {
                        holder.forumNameView.text = bean.forumName
                    } else {
                        holder.forumNameView.text = bean.sytaRiaName
                    }
                }

                // Requires userList to hold at least one entry; an empty list throws here. The
                // default drawable follows the theme of the item view's context.
                val url = (bean.userList[0] as UserInfo).userAvatarUrl
                val uDefaultAvatar = if (ThemeUtils.isLightTheme(holder.itemView.context)) R.drawable.default_avatar else R.drawable.default_avatar_dark
                kotlin.jvm.internal.j_2.m(url, holder.avatarView, uDefaultAvatar)

                val timeView = holder.timeView
                holder.setTime(bean.time, timeView)

                holder.bindActions(bean, holder.actionView)
            }
            else -> {
                // LoadingListAdapter binds its own row kinds and any NotificationData whose type
                // matched none of the four sets.
                super.onBindViewHolder(viewHolder, position)
            }
        }
    }

    /**
     * Values returned by getItemViewType for the four notification rows and matched in
     * onCreateViewHolder and onBindViewHolder; any other value is handled by LoadingListAdapter.
     */
    companion object {
        const val ITEM_TYPE_MESSAGE = 1
        const val ITEM_TYPE_YOU = 2
        const val ITEM_TYPE_SUBSCRIPTION = 3
        const val ITEM_TYPE_FOLLOW = 4
    }
}
