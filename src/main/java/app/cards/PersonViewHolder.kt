/*
 * Shows one user as a list row. bindPerson fills the avatar, name, optional forum name, badge
 * views and follow button from a UserBean, using forum-specific fields when a forum is given and
 * account-wide fields otherwise. The click listeners set up in init look up the row's item through
 * the CardActionListener by adapter position, then either open the profile or pass the follow
 * tap's position to the PostReactListener. The follow button and forum name start hidden, and each
 * bindPerson call sets their visibility on every path, so a recycled row does not keep the
 * previous user's state.
 */
package app.cards

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.CardActionListener
import app.util.AppSession
import app.util.ForumIdUtil
import app.util.StringUtils
import app.util.ThemeUtils
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.FollowButton
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2
import app.session.UserSession
import thread.react.listener.PostReactListener

@SuppressLint("SetTextI18n")
class PersonViewHolder @JvmOverloads constructor (itemView: View, listener: CardActionListener?, postReactListener: PostReactListener? = null) : RecyclerView.ViewHolder(itemView) {
    private val avatarView: ImageView = itemView.findViewById(R.id.person_item_avatar)
    private val followButton: FollowButton = itemView.findViewById(R.id.person_item_follow)
    private val usernameView: TextView = itemView.findViewById(R.id.person_item_username)
    private val forumNameView: TextView = itemView.findViewById(R.id.person_item_forum_name)
    private val vipImage: ImageView = itemView.findViewById(R.id.person_item_vip_img)
    private val tapaUserImage: ImageView = itemView.findViewById(R.id.person_item_tapauser_img)
    private val vipLhView: View = itemView.findViewById(R.id.vip_lh)
    private val vipPlusView: View = itemView.findViewById(R.id.vip_plus)

    /**
     * Chosen once per holder from the theme at construction, not at each bind.
     */
    private val defaultAvatarRes = if (ThemeUtils.isLightTheme(itemView.context)) R.drawable.default_avatar else R.drawable.default_avatar_dark

    @JvmField var showFollow = true
    @JvmField var showForumName = true

    /**
     * Read once when the holder is created and compared with userBean.auid to hide the follow
     * button on the user's own row.
     */
    private val currentUserId = UserSession.getInstance().userId
    private val cardShadowSize = itemView.context.resources.getDimension(R.dimen.card_shadow_size)

    fun bindPerson(forum: MelvodexForum?, userBean: UserBean, showBottomCardShadow: Boolean) {
        // Elevation is written only when it differs, so rebinding a row with unchanged settings
        // leaves it alone.
        if (showBottomCardShadow) {
            if (itemView.elevation != cardShadowSize) itemView.elevation = cardShadowSize
        } else if (itemView.elevation != 0f) itemView.elevation = 0f

        val defaultRes = defaultAvatarRes
        // With no forum, the account-wide avatar and username are shown.
        if (forum == null) {
            j_2.m(userBean.tapaAvatarUrl, avatarView, defaultRes)
            usernameView.text = userBean.tapaUsername
        } else {
            usernameView.text = userBean.forumUserDisplayNameOrUserName
            val fuid = userBean.fuid.toString()
            var avatarUrl = userBean.forumAvatarUrl
            // Without an avatar url, build one from the forum status or the forum itself
            if (StringUtils.isEmpty(avatarUrl) && forum.id.toInt() != 0 && StringUtils.isNotEmpty(fuid) && !"0".equals(fuid, true)) {
                // Reached only for a non-zero forum id and a fuid that is neither empty nor "0"
                // (case ignored). The cached forum status is used first, and the forum itself only
                // when isTtg is set.
                val forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(forum.id)
                if (null != forumStatus) avatarUrl = r_2.G(forumStatus, fuid)
                else if (forum.isTtg) avatarUrl = r_2.M(forum, fuid)
            }
            // An empty result, for example when neither source applies, falls back to the theme's
            // default avatar resource.
            if (StringUtils.isEmpty(avatarUrl)) {
                avatarView.setImageResource(defaultRes)
            } else r_2.f0(forum.id, defaultRes, avatarView, avatarUrl)
        }
        if (showForumName && StringUtils.isNotEmpty(userBean.forumName)) {
            forumNameView.text = userBean.forumName
            forumNameView.visibility = View.VISIBLE
        } else forumNameView.visibility = View.GONE

        r_2.E0(userBean, tapaUserImage, vipLhView, vipImage, vipPlusView)
        // Hidden when follow is turned off for this holder or when the row shows the current user.
        if (!showFollow || userBean.auid == currentUserId) {
            followButton.visibility = View.GONE
            return
        }
        followButton.visibility = View.VISIBLE
        // With no forum, the state comes from the account-level follow relation. Otherwise the
        // forum relation is keyed by forum id, forum.userId parsed with a default of 0 (so "abc"
        // gives 0), and fuid.
        if (forum == null) {
            val isFollowing = TkForumDaoCore.getFollowRelationDao().isMelvodexFollowing(userBean.auid)
            followButton.setFollow(isFollowing)
            return
        }
        val isFollowing = TkForumDaoCore.getFollowRelationDao().isForumFollowing(forum.id.toInt(), ForumIdUtil.parseInt(forum.userId, 0).toInt(), userBean.fuid)
        followButton.setFollow(isFollowing)
    }

    init {
        itemView.setOnClickListener { v ->
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // getCardItem's result is destructured into type, id and data; a null listener or
            // result ignores the click, and data is expected to be a UserBean.
            val (type, id, data) = listener?.getCardItem(position) ?: return@setOnClickListener
            val userBean = data as UserBean
            OpenWrapper.openProfile(itemView.context, type, id, userBean.tapaAvatarUrl, userBean.forumUserId, userBean.fuid, postReactListener)
        }
        followButton.setOnClickListener { v ->
            postReactListener?.onItemSelected(adapterPosition)
        }
        followButton.setVisibility(View.GONE)
        forumNameView.setVisibility(View.GONE)
    }
}
