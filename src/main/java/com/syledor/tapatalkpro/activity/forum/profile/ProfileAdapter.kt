/*
 * Renders a user's forum profile as a RecyclerView list whose row kinds come from the data objects
 * themselves. A ForumUser becomes the header card, a HashMap with name and value keys becomes an
 * info row, and a String becomes a no-data notice; anything else falls back to LoadingListAdapter.
 * Creation inflates the matching layout and wires info-row taps to the ProfileActionCallback in
 * actionListener. Binding has two paths: a follow-changed payload refreshes only the follow state
 * and counts from userBean, while a full bind fills the header, row or notice. userBean and
 * actionListener should be set before binding.
 */
package com.syledor.tapatalkpro.activity.forum.profile

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.ForumUser
import com.melvodex.base.model.UserBean
import com.melvodex.trinitunercomv3forums.R
import config.AppConfig
import app.feed.LoadingListAdapter
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2
import app.forum.AppUtils
import app.forum.DrawableUtils
import app.util.StringUtils
import app.util.ThemeUtils

class ProfileAdapter(
    val profileFragment: ProfileFragment,
    status: ForumStatus?
) : LoadingListAdapter(profileFragment.activity, status) {
    /**
     * Follow state and follower and following counts for the user shown. When null, a full header
     * bind skips the count setup and the follow button, but the follow-changed payload path
     * asserts it non-null and throws.
     */
    @JvmField
    var userBean: UserBean? = null
    /**
     * Handed to the header and notice holders and cast to ProfileActionCallback by info-row taps,
     * so it must be that class for those taps to work.
     */
    var actionListener: ProfileItemListener? = null
    /**
     * Only passed through to each ProfileViewHolder; the adapter itself never calls it.
     */
    var holderCallback: ProfileAdapterListener? = null

    // 3003: info row, 3001: user header, 3007: no data view
    override fun getItemViewType(position: Int): Int {
        // Checks run in order, so a HashMap is matched before the ForumUser test. Every String
        // item gets 3007, and onBindViewHolder tells the profile_no_additional text apart from
        // other strings later.
        return when {
            if (super.getItem(position) is HashMap<*, *>) true else false -> 3003
            super.getItem(position) is ForumUser -> 3001
            super.getItem(position) is String || "profile_no_additional" == super.getItem(position) -> 3007
            else -> super.getItemViewType(position)
        }
    }

    /**
     * True only for an info row whose next item is not an info row, or which is the final item.
     * For example, with items [header, row, row, notice], position 2 is last because position 3 is
     * 3007, and position 1 is not. The result hides the divider and picks the row background.
     */
    fun isLastInfoItem(position: Int): Boolean {
        if (getItemViewType(position) != 3003) {
            return false
        }
        if (position < itemCount - 1) {
            return getItemViewType(position + 1) != 3003
        } else return position == itemCount - 1
    }

    override fun getItem(position: Int): Any {
        return super.getItem(position)
    }

    /**
     * Marker type with no methods; ProfileActionCallback implements it, and callers cast to reach
     * its methods.
     */
    interface ProfileItemListener

    interface ProfileAdapterListener {

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with the fragment's host activity gives the layouts that activity's theme.
        val inflater = LayoutInflater.from(profileFragment.hostActivity)
        if (3003 == viewType) {
            val view = inflater.inflate(R.layout.userinfo_item, viewGroup, false)
            val infoHolder = UserInfoItemViewHolder(view)
            // The listener is set once per holder, so the tapped item is looked up from
            // adapterPosition at tap time instead of being captured here; a recycled holder then
            // acts on whatever row it currently shows.
            infoHolder.itemView.setOnClickListener(View.OnClickListener {
                val position = infoHolder.adapterPosition
                // NO_POSITION occurs while the item is being removed or the data is changing; the
                // tap is then ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return@OnClickListener
                }
                val index = infoHolder.adapterPosition
                if (getItem(index) is HashMap<*, *>) {
                    val map: HashMap<String, String?> =
                        getItem(infoHolder.adapterPosition) as HashMap<String, String?>
                    // Rows are matched by their shown name against the localized resource strings,
                    // so only a row named exactly like the following or posts text acts. A tap on
                    // any other row is ignored.
                    if (activity.getString(R.string.following)
                            .equals(map["name"])
                    ) {
                        (actionListener as ProfileActionCallback).openFollowingList()
                    } else if (activity.getString(R.string.posts)
                            .equals(map["name"])
                    ) {
                        (actionListener as ProfileActionCallback).openPostList()
                    }
                }
            })


            return infoHolder
        }
        if (3001 == viewType) {

            val v = inflater.inflate(R.layout.profile_user_new, viewGroup, false)
            return ProfileViewHolder(v, actionListener, holderCallback)
        }
        // Both notice variants share one layout; binding picks the icon and text.
        if (3007 == viewType) {
            val nodataView = inflater.inflate(R.layout.public_profile_nodata_view, viewGroup, false)
            return UserInfoViewHolder(nodataView, actionListener)

        }
        // Any other view type is left to LoadingListAdapter.
        return super.onCreateViewHolder(viewGroup, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: MutableList<Any>) {
        if (!r_2.U(payload)) {
            // Only the first payload entry is checked, and only the follow-changed marker does
            // anything; the holder cast assumes this payload is sent only for the header position.
            if ("Payload_Follow_Changed" == payload[0]) {
                val holder = holder as ProfileViewHolder
                // The icon and label pairing must match the full-bind branch below, which maps
                // isFollowing to the same drawables and strings.
                if (userBean!!.isFollowing) {
                    holder.followIcon.setImageResource(R.drawable.profile_ac_follow)
                    holder.followText.text = activity.getString(R.string.following)
                }else {
                    holder.followIcon.setImageResource(R.drawable.profile_ac_followed)
                    holder.followText.text = activity.getString(R.string.follow)
                }

                holder.followerCountView.text = java.lang.String.valueOf(userBean!!.followerCount)
                // Zero followers mutes the count color and disables the container, so an empty
                // list cannot be opened. Here only the follower count gets a color and enabled
                // state; the following count gets new text only.
                val followerColor = if (userBean!!.followerCount == 0) {
                    if (holder.isDark) R.color.grey_cccc else R.color.follow_disable_dark
                } else {
                    if (holder.isDark) R.color.text_black else R.color.text_white
                }
                holder.followerCountView.setTextColor(holder.context.resources.getColor(followerColor))
                holder.followerContainer.isEnabled = userBean!!.followerCount != 0
                holder.followingCountView.text = java.lang.String.valueOf(userBean!!.followingCount)
            }
        } else {
            // A full bind dispatches on the same view type used at creation, so the holder casts
            // below match what onCreateViewHolder built.
            val viewType = getItemViewType(position)
            if (viewType != 3001) {
                if (viewType != 3003) {
                    if (viewType == 3007) {
                        val nodataHolder = holder as UserInfoViewHolder
                        // This exact text picks the "no additional info" notice; any other String
                        // item is shown as a no-permission notice with a theme-matched lock icon.
                        if ("profile_no_additional" == super.getItem(position)) {
                            nodataHolder.lockIcon.setBackgroundResource(R.drawable.profile_no_addition)
                            nodataHolder.noDataMessage
                                .setText(nodataHolder.context.getString(R.string.profile_no_additional))
                        } else {
                            val userName: String? = if (StringUtils.isEmpty(profileFragment.displayName)) {
                                if (profileFragment.user != null) profileFragment.user!!.name else null
                            } else {
                                profileFragment.displayName

                            }
                            val context: Context = nodataHolder.context
                            val lock_icon: Int = DrawableUtils.pickForTheme(context, R.drawable.forum_lock, R.drawable.forum_lock_dark)
                            nodataHolder.lockIcon.setBackgroundResource(lock_icon)
                            nodataHolder.noDataMessage
                                .setText(context.getString(R.string.no_permission_feature))
                        }
                    }
                } else {
                    val infoHolder = holder as UserInfoItemViewHolder
                    // Rows are read as HashMap<String, String?> under the name and value keys; a
                    // missing key gives null, which the TextView shows as empty.
                    val data = super.getItem(position) as HashMap<String, String?>
                    val name = data["name"]
                    val value = data["value"]
                    val lastItem = isLastInfoItem(position)
                    infoHolder.nameView.setText(name)
                    infoHolder.valueView.setText(value)
                    // Makes any link spans in the value respond to taps.
                    infoHolder.valueView.setMovementMethod(LinkMovementMethod.getInstance())
                    // The last row of a run of info rows loses its divider and gets the
                    // end-of-group background from AppUtils.setItemBackground.
                    if (lastItem) {
                        infoHolder.dividerView.setVisibility(View.GONE)
                    } else {
                        infoHolder.dividerView.setVisibility(View.VISIBLE)
                    }
                    val itemView = infoHolder.itemView
                    AppUtils.setItemBackground(itemView.context, itemView, lastItem)
                }
            } else {
                val userHolder = holder as ProfileViewHolder
                val user = super.getItem(position) as ForumUser
                val userBean = userBean
                val isSelfProfile = profileFragment.isSelfProfile
                val fs = profileFragment.forumStatus
                val context: Context = userHolder.context
                userHolder.nameView.setText(user.name)
                val userType = user.userIdentity
                // Only inactive, banned and unapproved have descriptions; any other identity, or
                // none, gives an empty string.
                val identityDescription: String = if (!StringUtils.isEmpty(userType)) {
                    val desc: String = when (userType) {
                        "inactive" -> {
                            context.getString(R.string.inactive_descp)
                        }
                        "banned" -> {
                            context.getString(R.string.banned_descp)
                        }
                        "unapproved" -> {
                            context.getString(R.string.pending_descp)
                        }
                        else -> {
                            ""
                        }
                    }
                    desc
                } else {
                    ""
                }
                userHolder.identityView.setText(identityDescription)
                // Current activity is shown only when no status description was set; for example,
                // a banned user shows the banned text, not their activity.
                if (!StringUtils.isEmpty(user.currentActivity) && StringUtils.isEmpty(userHolder.identityView.text.toString())) {
                    userHolder.identityView.setVisibility(View.VISIBLE)
                    userHolder.identityView.text = user.currentActivity
                }
                // Visibility follows whatever text ended up in the view, so no status and no
                // activity hides the line.
                if (!StringUtils.isEmpty(userHolder.identityView.text.toString())) {
                    userHolder.identityView.setVisibility(View.VISIBLE)
                } else {
                    userHolder.identityView.setVisibility(View.GONE)
                }

                // Zero or negative post counts show N/A in the muted color, the same case in which
                // openPostList does nothing.
                if (user.getPostCount() > 0) {
                    userHolder.postCountView.setTextColor(
                        if (userHolder.isDark) context.resources.getColor(R.color.text_black)
                        else context.resources.getColor(R.color.text_white)
                    )
                    userHolder.postCountView.setText(java.lang.String.valueOf(user.getPostCount()))
                } else {
                    userHolder.postCountView.setTextColor(
                        if (userHolder.isDark)
                            context.resources.getColor(R.color.grey_cccc)
                        else
                            context.resources.getColor(R.color.follow_disable_dark)
                    )
                    userHolder.postCountView.setText("N/A")
                }
                // An empty iconUrl skips the loader call and sets the theme-matched default avatar
                // directly.
                if (!StringUtils.isEmpty(user.iconUrl)) {
                    j_2.m(
                        user.iconUrl, userHolder.avatarView,
                        if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar else R.drawable.default_avatar_dark
                    )
                } else {
                    userHolder.avatarView.setImageResource(
                        if (ThemeUtils.isLightTheme(context)) R.drawable.default_avatar else R.drawable.default_avatar_dark
                    )
                }
                val isLogin = fs.isLogin
                userHolder.extraView.visibility = View.GONE
                // The follower and following areas are shown and filled only when a userBean is
                // loaded; otherwise they keep whatever the layout or an earlier bind of this
                // holder left.
                if (userBean != null) {
                    userHolder.followerContainer.visibility = View.VISIBLE
                    userHolder.followingContainer.visibility = View.VISIBLE
                    val followerCount = userBean.followerCount.toString()
                    val followerCountView = userHolder.followerCountView
                    followerCountView.text = followerCount
                    val followingCount = userBean.followingCount.toString()
                    val followingCountView = userHolder.followingCountView
                    followingCountView.text = followingCount
                    // A count of 0 mutes its color and disables its container so no empty list
                    // opens; non-zero counts get the normal color and are enabled again, which
                    // matters for recycled holders.
                    if (userBean.followerCount == 0) {
                        followerCountView.setTextColor(
                            if (userHolder.isDark)
                                context.resources.getColor(R.color.grey_cccc)
                            else
                                context.resources.getColor(R.color.follow_disable_dark)
                        )
                        followerCountView.setTextColor(
                            if (userHolder.isDark)
                                context.resources.getColor(R.color.grey_cccc)
                            else
                                context.resources.getColor(R.color.follow_disable_dark)
                        )
                        userHolder.followerContainer.isEnabled = false
                    } else {
                        followerCountView.setTextColor(
                            if (userHolder.isDark)
                                context.resources.getColor(R.color.text_black)
                            else
                                context.resources.getColor(R.color.text_white)
                        )
                        followerCountView.setTextColor(
                            if (userHolder.isDark)
                                context.resources.getColor(R.color.text_black)
                            else
                                context.resources.getColor(R.color.text_white)
                        )
                        userHolder.followerContainer.isEnabled = true
                    }
                    if (userBean.followingCount == 0) {
                        followingCountView.setTextColor(
                            if (userHolder.isDark)
                                context.resources.getColor(R.color.grey_cccc)
                            else
                                context.resources.getColor(R.color.follow_disable_dark)
                        )
                        followingCountView.setTextColor(
                            if (userHolder.isDark)
                                context.resources.getColor(R.color.grey_cccc)
                            else
                                context.resources.getColor(R.color.follow_disable_dark)
                        )
                        userHolder.followingContainer.isEnabled = false
                    } else {
                        followingCountView.setTextColor(
                            if (userHolder.isDark)
                                context.resources.getColor(R.color.text_black)
                            else
                                context.resources.getColor(R.color.text_white)
                        )
                        followingCountView.setTextColor(
                            if (userHolder.isDark)
                                context.resources.getColor(R.color.text_black)
                            else
                                context.resources.getColor(R.color.text_white)
                        )
                        userHolder.followingContainer.isEnabled = true
                    }
                }
                r_2.E0(
                    userBean,
                    userHolder.iconOne,
                    userHolder.iconTwo,
                    userHolder.badgeOne,
                    userHolder.badgeTwo
                )
                // The viewer's own profile takes its role from the forum status, and other
                // profiles take it from the user's identity. A ban flag overrides both to banned.
                val userIdentity: String?
                userIdentity = if (isSelfProfile) {
                    fs.userType
                } else {
                    user.userIdentity
                }
                var urserTypeString: String = userIdentity ?: ""
                if (user.isBan) urserTypeString = "banned"
                // All three role icons are reset first because the holder may be recycled from
                // another profile; at most one is then shown.
                userHolder.adminIcon.visibility = View.GONE
                userHolder.bannedIcon.visibility = View.GONE
                userHolder.modIcon.visibility = View.GONE
                when (urserTypeString) {
                    "admin" -> {
                        userHolder.adminIcon.visibility = View.VISIBLE
                    }
                    "mod" -> {
                        userHolder.modIcon.visibility = View.VISIBLE
                    }
                    "banned" -> {
                        userHolder.bannedIcon.visibility = View.VISIBLE
                    }
                    else -> {
                        userHolder.adminIcon.visibility = View.GONE
                        userHolder.bannedIcon.visibility = View.GONE
                        userHolder.modIcon.visibility = View.GONE
                    }
                }
                val uploadAvatarIcon = userHolder.uploadAvatarIcon
                val actionsView = userHolder.actionsView
                val actionButton = userHolder.actionButton
                // On the viewer's own profile, the actions row and action button are hidden. The
                // upload badge needs both a normal login and forum upload support.
                if (isSelfProfile) {
                    actionsView.visibility = View.GONE
                    actionButton.visibility = View.GONE
                    if (fs.isNormalLoginUser && fs.isSupportUploadAvatar) {
                        uploadAvatarIcon.visibility = View.VISIBLE
                    } else {
                        uploadAvatarIcon.visibility = View.GONE
                    }
                } else {
                    uploadAvatarIcon.visibility = View.GONE
                    if (user.isOnline) {
                        userHolder.onlineIcon.visibility = View.VISIBLE
                        userHolder.onlineIcon.setImageResource(R.drawable.online)
                    } else {
                        userHolder.onlineIcon.visibility = View.GONE
                    }

                    // The follow button needs a login and a loaded userBean; the message button
                    // needs a login and forum permission to send PMs.
                    if (isLogin) {
                        if (userBean != null) {
                            userHolder.followButton.visibility = View.VISIBLE
                            userHolder.followIcon.setImageResource(
                                if (userBean.isFollowing) R.drawable.profile_ac_follow else R.drawable.profile_ac_followed
                            )
                            userHolder.followText.text =
                                activity.getString(if (userBean.isFollowing) R.string.following else R.string.follow)
                        }
                        val sendPmIcon = userHolder.messageButton
                        if (fs.isCanSendPm) {
                            // bringToFront raises the message button above any overlapping
                            // siblings in its parent.
                            sendPmIcon.bringToFront()
                            sendPmIcon.visibility = View.VISIBLE
                        } else {
                            sendPmIcon.visibility = View.GONE
                        }

                    } else {
                        userHolder.messageButton.visibility = View.GONE
                    }

                    actionsView.visibility = View.VISIBLE
                    val showButton: Boolean
                    // A button is considered for ignored users and for unapproved, banned or
                    // inactive identities; for anyone else the button is hidden and the actions
                    // row stays visible.
                    if (user.isIgnoreUser) {
                        showButton = true
                    } else {
                        val identity = user.userIdentity
                        showButton =
                            !StringUtils.isEmpty(identity) &&
                                ("unapproved" == identity || "banned" == identity || "inactive" == identity)

                    }
                    if (showButton) {
                        // Only two cases replace the actions row with a button: an admin viewing
                        // an unapproved user, or a ban-capable user shown as banned on a forum
                        // where isXF or isTtg holds. Any other candidate hides both; for example,
                        // an ignored user with no special identity loses the actions row and gets
                        // no button.
                        if ("admin" == fs.userType && "unapproved" == user.userIdentity) {
                            actionsView.visibility = View.GONE
                            actionButton.visibility = View.VISIBLE
                            actionButton.text =
                                r_2.B(context, user.userIdentity)
                            actionButton.setOnClickListener(ProfileDetailClickListener(userHolder))
                        } else if ("banned" == user.userIdentity && user.isCanBan &&
                            (fs.isXF || fs.melvodexForum.isTtg)
                        ) {
                            actionsView.visibility = View.GONE
                            actionButton.visibility = View.VISIBLE
                            actionButton.text =
                                r_2.B(context, user.userIdentity)
                            actionButton.setOnClickListener(ProfileRefreshClickListener(userHolder))
                        } else {
                            actionButton.visibility = View.GONE
                            actionsView.visibility = View.GONE
                        }

                    } else {
                        actionButton.visibility = View.GONE
                    }
                }
            }
        }
        // The base adapter's bind runs last for every item, on both the payload and full paths.
        super.onBindViewHolder(holder, position, payload)
    }
}
