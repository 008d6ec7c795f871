/*
 * Holds the views of one user row in a reaction list. The adapter fills the avatar, name and badge
 * icons and hides the follow button on each bind. The holder itself hides the forum-name view once
 * and reports row and follow-button taps to the listener with the row's position.
 */
package com.syledor.tapatalkpro.forum.thread.react.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.base.view.FollowButton
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.trinitunercomv3forums.R
import thread.react.listener.PostReactListener
import app.util.ThemeUtils2

class PostReactUserViewHolder(itemView: View, listener: PostReactListener): RecyclerView.ViewHolder(itemView) {

    companion object {
        const val NO_TYPE = 0
    }

    /**
     * Each view is found on first access; init touches the forum-name view and the follow button,
     * so those two resolve at construction and the rest on first bind.
     */
    val personItemFormName by lazy { itemView.findViewById<TextView>(R.id.person_item_forum_name) }
    val followButton by lazy { itemView.findViewById<FollowButton>(R.id.person_item_follow) }
    val avatar by lazy { itemView.findViewById<TKAvatarImageView>(R.id.person_item_avatar) }
    val tapaUserIcon by lazy { itemView.findViewById<ImageView>(R.id.person_item_tapauser_img) }
    val vipLhIcon by lazy { itemView.findViewById<ImageView>(R.id.vip_lh) }
    val vipIcon by lazy { itemView.findViewById<ImageView>(R.id.person_item_vip_img) }
    val vipPlusIcon by lazy { itemView.findViewById<ImageView>(R.id.vip_plus) }

    // Light or dark placeholder avatar, depending on the current theme
    val defaultAvatarRes = ThemeUtils2.getThemedColorId(
        itemView.context,
        R.drawable.default_avatar,
        R.drawable.default_avatar_dark
    )

    init {
        // Hidden once here: the row shows the user's name (set by the adapter on each bind) alone.
        personItemFormName.visibility = View.GONE
        // The position is read at click time, so it reflects moves since binding, and it is
        // NO_POSITION (-1) once the row is unbound.
        itemView.setOnClickListener { listener.onItemClicked(bindingAdapterPosition) }
        // Follow taps go to onItemSelected, not onItemClicked.
        followButton.setOnClickListener { listener.onItemSelected(bindingAdapterPosition) }
    }
}
