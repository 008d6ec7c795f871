/*
 * Shows the rows of a post's reaction list by mapping each loaded item to one of three row kinds.
 * getItemViewType picks the kind from the item's class and the reaction type. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills that holder from the item at
 * the same position. Awards use PostAwardViewHolder, and users use PersonViewHolder when the
 * reaction type is AWARD and PostReactUserViewHolder otherwise. Any other view type or holder is
 * passed on to LoadingListAdapter.
 */
package com.syledor.tapatalkpro.forum.thread.react.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.feed.LoadingListAdapter
import app.award.PostAward
import com.syledor.tapatalkpro.forum.thread.react.PostReactType
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import thread.react.listener.PostReactListener
import app.cards.PersonViewHolder

class PostReactAdapter(status: ForumStatus
                       , private val reactType: PostReactType
                       , activity: FragmentActivity
                       , private val listener: PostReactListener) : LoadingListAdapter(activity, status) {

    /**
     * Only these three values get their own holders here; any other type value is created and
     * bound by the base adapter.
     */
    private val awardViewType = 1
    private val personViewType = 2
    private val userViewType = 3

    override fun getItemViewType(position: Int): Int {
        return when {
            getItem(position) is PostAward -> {
                awardViewType
            }
            // A UserBean maps to two different rows: with reactType AWARD it gets the person row,
            // for every other reaction type the user row.
            getItem(position) is UserBean -> {
                return if (reactType == PostReactType.AWARD) personViewType else userViewType
            }
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PostAwardViewHolder -> {
                val item = getItem(position)
                // The is check smart-casts the item; if the item is not an award, the recycled row
                // keeps whatever it showed before.
                if (item is PostAward) {
                    holder.iconView.setImageResource(item.iconRes)
                    holder.descriptionView.text = item.description
                    holder.timeView.text = item.time
                }
            }
            is PersonViewHolder -> {
                // The unchecked cast relies on getItemViewType sending only UserBean items to this
                // holder; any other item throws ClassCastException.
                val person = getItem(position) as UserBean
                // Throws NullPointerException if the adapter holds no forum status.
                val status = forumStatus!!
                // The third argument is true only at position 0, and only when
                // getForumUserDisplayNameOrUserName equals status.userName; at position 2 it is
                // always false.
                holder.bindPerson(
                    status.melvodexForum,
                    person,
                    position == 0 && status.userName == person.getForumUserDisplayNameOrUserName()
                )
            }
            is PostReactUserViewHolder -> {
                val user = getItem(position) as UserBean
                // The forum id is narrowed with toInt and fuid is passed as a string, together
                // with the avatar URL, the target view and the themed placeholder.
                r_2.e0(
                    forumStatus!!.id.toInt(),
                    user.fuid.toString(),
                    user.forumAvatarUrl,
                    holder.avatar,
                    holder.defaultAvatarRes
                )
                // The name view is looked up on each bind rather than cached in the holder.
                holder.itemView.findViewById<TextView>(R.id.person_item_username).text = user.getForumUserDisplayNameOrUserName()
                r_2.E0(user, holder.tapaUserIcon, holder.vipLhIcon, holder.vipIcon, holder.vipPlusIcon)
                // Set on every bind, so a recycled row never shows the follow button in this list.
                holder.followButton.visibility = View.GONE
            }
            else -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Both user row kinds inflate the same person layout and differ only in holder class and
     * setup.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            awardViewType -> {
                val view = inflater.inflate(R.layout.recycler_item_post_tk_award_history_item,
                    parent,
                    false)
                PostAwardViewHolder(view)
            }
            personViewType -> {
                val view = inflater.inflate(R.layout.layout_person_item,
                    parent,
                    false)
                // These flags are set once at creation, before any bind.
                PersonViewHolder(view, null, listener).apply {
                    showForumName = false
                    showFollow = false
                }
            }
            userViewType -> {
                val view = inflater.inflate(R.layout.layout_person_item,
                    parent,
                    false)
                PostReactUserViewHolder(view, listener = listener)
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }

}
