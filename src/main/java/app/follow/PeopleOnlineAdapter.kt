/*
 * Displays users in a RecyclerView, optionally grouped under title rows, by wrapping each row in a
 * ListItem whose viewType picks the holder: 0 makes a title row, 1 makes a user row, and any other
 * type goes to LoadingListAdapter. setUsers appends user rows and refreshes the list.
 * onBindViewHolder then picks each user's name, avatar source, award badges and forum-name
 * visibility. It reads listType and forumScoped at bind time, so changing them takes effect on the
 * next refresh. Taps in user rows go to the optional listener, which each handler reads at click
 * time and skips while it is null.
 */
package app.follow

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.list.ListItem
import app.feed.LoadingListAdapter
import app.forum.DrawableUtils
import app.ui.BaseActivity
import app.util.StringUtils
import com.syledor.tapatalkpro.directory.follow.FollowListType
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.FollowButton
import com.melvodex.postlib.view.TtfTypeTextView
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2

class PeopleOnlineAdapter : LoadingListAdapter {
    /**
     * Receives user-row clicks. Each handler reads it anew, so it can be set or replaced after
     * rows are bound.
     */
    var listener: OnUserActionListener? = null
    /**
     * FORUM_PROFILE_FOLLOWERS and FORUM_PROFILE_FOLLOWING make users that have an id load the
     * forum avatar instead of tapaAvatarUrl, and they also block the tapaUsername fallback.
     */
    @JvmField
    var listType: FollowListType? = null
    /**
     * When true, the forum name shows only if both fid and fuid are positive, replacing the rule
     * based on item flag and an empty forumName.
     */
    var forumScoped = false

    constructor(activity: BaseActivity, status: ForumStatus?) : super(activity, status)
    constructor(activity: BaseActivity) : this(activity, null)

    /**
     * ListItems report their own viewType; any other item falls back to the base adapter's type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is ListItem) (getItem(position) as ListItem).viewType else super.getItemViewType(
            position
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserViewHolder) {
            // User rows assume the item is a ListItem whose data is a UserBean; any other item
            // throws ClassCastException.
            val item = getItems()[position] as ListItem
            val user = item.data as UserBean
            val defaultAvatarDrawable = DrawableUtils.pickForTheme(
                activity,
                R.drawable.default_avatar,
                R.drawable.default_avatar_dark
            )
            val forumUid = user.fuid
            // Both fuid and auid being zero marks a user with no id. The name falls back to the
            // guest label, and an avatar loads only when forumAvatarUrl is non-empty.
            if (forumUid == 0 && user.auid == 0) {
                if (StringUtils.isEmpty(user.forumUserDisplayNameOrUserName)) {
                    holder.usernameText.text =
                        activity.getString(R.string.fav_guest_label)
                } else {
                    holder.usernameText.text =
                        user.forumUserDisplayNameOrUserName
                }
                if (StringUtils.isNotEmpty(user.forumAvatarUrl)) {
                    r_2.e0(
                        user.fid,
                        forumUid.toString(),
                        user.forumAvatarUrl,
                        holder.avatarImage,
                        defaultAvatarDrawable
                    )
                }
            } else {
                // For users with an id, the list type decides the avatar source. Forum profile
                // lists use the forum avatar keyed by fid and fuid, and every other list uses
                // tapaAvatarUrl.
                val loadForumAvatar =
                    listType === FollowListType.FORUM_PROFILE_FOLLOWERS || listType === FollowListType.FORUM_PROFILE_FOLLOWING
                if (loadForumAvatar) {
                    r_2.e0(
                        user.fid,
                        forumUid.toString(),
                        user.forumAvatarUrl,
                        holder.avatarImage,
                        defaultAvatarDrawable
                    )
                } else {
                    j_2.m(
                        user.tapaAvatarUrl,
                        holder.avatarImage,
                        defaultAvatarDrawable
                    )
                }
                // tapaUsername is used only outside forum profile lists, for users with fid 0 who
                // are Tapa users and have a non-empty tapaUsername. For example, fid 5 skips it
                // and shows the forum display name, or the guest label if that is empty.
                if (!loadForumAvatar && user.fid == 0 && user.isTapaUser &&
                    !StringUtils.isEmpty(user.tapaUsername)
                ) {
                    holder.usernameText.text = user.tapaUsername
                } else if (!StringUtils.isEmpty(user.forumUserDisplayNameOrUserName)) {
                    holder.usernameText.text =
                        user.forumUserDisplayNameOrUserName
                } else {
                    holder.usernameText.text = activity.getString(R.string.fav_guest_label)
                }
            }
            // Each badge's icon and count are shown only for a positive count and hidden
            // otherwise, so a recycled row never keeps the previous user's badge.
            if (user.silverAwardGiftCount > 0) {
                holder.silverAwardIcon.visibility = View.VISIBLE
                holder.silverAwardCount.visibility = View.VISIBLE
                holder.silverAwardCount.text = user.silverAwardGiftCount.toString()
            } else {
                holder.silverAwardIcon.visibility = View.GONE
                holder.silverAwardCount.visibility = View.GONE
            }
            if (user.goldenAwardGiftCount > 0) {
                holder.goldenAwardIcon.visibility = View.VISIBLE
                holder.goldenAwardCount.visibility = View.VISIBLE
                holder.goldenAwardCount.text = user.goldenAwardGiftCount.toString()
            } else {
                holder.goldenAwardIcon.visibility = View.GONE
                holder.goldenAwardCount.visibility = View.GONE
            }
            if (user.diamondAwardGiftCount > 0) {
                holder.diamondAwardIcon.visibility = View.VISIBLE
                holder.diamondAwardCount.visibility = View.VISIBLE
                holder.diamondAwardCount.text = user.diamondAwardGiftCount.toString()
            } else {
                holder.diamondAwardIcon.visibility = View.GONE
                holder.diamondAwardCount.visibility = View.GONE
            }
            // The gold point count is a float, so its text comes from Float.toString; for example,
            // a count of 3 shows as "3.0".
            if (user.gotAirdropGoldPointCount > 0f) {
                holder.goldPointIcon.visibility = View.VISIBLE
                holder.goldPointCount.visibility = View.VISIBLE
                holder.goldPointCount.text = user.gotAirdropGoldPointCount.toString()
            } else {
                holder.goldPointIcon.visibility = View.GONE
                holder.goldPointCount.visibility = View.GONE
            }
            r_2.E0(
                user,
                holder.tapaUserImage,
                holder.vipLhView,
                holder.vipImage,
                holder.vipPlusView
            )
            // The follow button is hidden on every bind in this adapter.
            holder.followButton.visibility = View.GONE
            // setUsers gives every row flag 1, so rows added there hide the forum name by default.
            // If forumScoped is set, it replaces this rule; for example, fid 3 with fuid 0 hides
            // the name, and fid 3 with fuid 7 shows it.
            var hideForumName =
                item.flag == 1 || StringUtils.isEmpty(user.forumName)
            if (forumScoped) {
                hideForumName = user.fid <= 0 || user.fuid <= 0
            }
            if (hideForumName) {
                holder.forumNameText.visibility = View.GONE
            } else {
                holder.forumNameText.visibility = View.VISIBLE
                holder.forumNameText.text = user.forumName
            }
        } else if (holder is TitleViewHolder) {
            // Holders are recycled across positions, so the divider is set both ways: it shows
            // only for a title at position 0.
            if (position == 0) {
                holder.topDivider.visibility = View.VISIBLE
            } else {
                holder.topDivider.visibility = View.GONE
            }
            val item = getItems()[position] as ListItem
            // A title row's text is its item's data converted with toString.
            holder.titleText.text = item.data.toString()
        }
    }

    /**
     * These type numbers match the ListItem.viewType values; for example, rows from setUsers have
     * type 1 and inflate layout_person_item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return TitleViewHolder(inflater.inflate(R.layout.people_online_title, parent, false))
        } else if (1 == viewType) {
            return UserViewHolder(inflater.inflate(R.layout.layout_person_item, parent, false))
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Appends to the existing items rather than replacing them. It returns early when r_2.U(users)
     * is true, before the non-null assertion on users.
     */
    fun setUsers(users: List<UserBean>?) {
        if (r_2.U(users)) return
        for (i in users!!.indices) {
            val item = ListItem()
            item.viewType = 1
            item.data = users[i]
            item.flag = 1
            getItems().add(item)
        }
        notifyDataSetChanged()
    }

    /**
     * Each view is looked up once per holder, and the click handlers are attached here, so they
     * resolve the current row through adapterPosition at tap time.
     */
    inner class UserViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val avatarImage: ImageView
        val followButton: FollowButton
        val usernameText: TextView
        val vipImage: ImageView
        val forumNameText: TextView
        val tapaUserImage: ImageView
        val vipLhView: View
        val vipPlusView: View
        val diamondAwardIcon: View
        val diamondAwardCount: TextView
        val goldenAwardIcon: View
        val goldenAwardCount: TextView
        val silverAwardIcon: View
        val silverAwardCount: TextView
        val goldPointIcon: View
        val goldPointCount: TextView

        init {
            avatarImage = rootView.findViewById<View>(R.id.person_item_avatar) as ImageView
            followButton = rootView.findViewById<View>(R.id.person_item_follow) as FollowButton
            usernameText = rootView.findViewById<View>(R.id.person_item_username) as TextView
            vipImage = rootView.findViewById<View>(R.id.person_item_vip_img) as ImageView
            forumNameText = rootView.findViewById<View>(R.id.person_item_forum_name) as TextView
            tapaUserImage = rootView.findViewById<View>(R.id.person_item_tapauser_img) as ImageView
            vipLhView = rootView.findViewById(R.id.vip_lh)
            vipPlusView = rootView.findViewById(R.id.vip_plus)
            diamondAwardIcon = rootView.findViewById(R.id.diamond_award_icon)
            diamondAwardCount = rootView.findViewById<View>(R.id.diamond_award_count) as TextView
            goldenAwardIcon = rootView.findViewById(R.id.golden_award_icon)
            goldenAwardCount = rootView.findViewById(R.id.golden_award_count)
            silverAwardIcon = rootView.findViewById(R.id.silver_award_icon)
            silverAwardCount = rootView.findViewById(R.id.silver_award_count)
            goldPointIcon = rootView.findViewById(R.id.gold_point_icon)
            goldPointCount = rootView.findViewById(R.id.gold_point_count)
            // A row tap reports onAvatarClick with the tapped view and position. It ignores
            // position -1 (RecyclerView.NO_POSITION) and users whose fuid is -1.
            rootView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val index = adapterPosition
                    if (index == -1) return
                    if (listener == null) return
                    val item = getItem(index) as ListItem
                    val user = item.data as UserBean? ?: return
                    if (user.fuid == -1) {
                        return
                    }
                    listener!!.onAvatarClick(user, view, index)
                }
            })
            // An avatar tap reports onItemClick, and unlike the row handler it does not skip users
            // with fuid -1.
            avatarImage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val index = adapterPosition
                    if (index == -1) return
                    if (listener == null) return
                    val item = getItem(index) as ListItem
                    val user = item.data as UserBean? ?: return
                    listener!!.onItemClick(user)
                }
            })
            // The listener gets the follow state from before the tap; the handler then flips the
            // state locally and redraws every row.
            followButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val index = adapterPosition
                    if (index == -1) return
                    if (listener == null) return
                    val item = getItem(index) as ListItem
                    val user = item.data as UserBean? ?: return
                    listener!!.onFollowClick(user, user.isFollowing)
                    user.setIsFollowing(!user.isFollowing)
                    notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Holds the views of a title row: the title text and the divider shown above the first title.
     */
    inner class TitleViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleText: TtfTypeTextView
        val topDivider: View

        init {
            titleText = rootView.findViewById<View>(R.id.title_name) as TtfTypeTextView
            topDivider = rootView.findViewById(R.id.v_top_divider)
        }
    }

    /**
     * Callbacks for user rows; which tap triggers which method is decided by the handlers in
     * UserViewHolder.
     */
    interface OnUserActionListener {
        fun onAvatarClick(user: UserBean, avatarImage: View, index: Int)
        fun onItemClick(user: UserBean)
        fun onFollowClick(user: UserBean, isFollow: Boolean)
    }
}
