/*
 * Binds a card group's header. It is hidden when the r_2.U check on the items holds, unless the
 * type is 8, and also for a type-2 group without a title. Type-3 groups, or any group when
 * useDefaultTitle is set, show an icon with the forum's name, or a fixed title and drawable when
 * there is no forum. Other types show group.title. The theme-based icon and title background are
 * fixed in init, and tapping the card reports a group-open action with the adapter position to the
 * listener.
 */
package app.cards

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.feed.card.CardActionListener
import com.syledor.tapatalkpro.directory.feed.CardActionName
import app.forum.AppUtils
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.ThemeUtils2
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2

class TrendingGroupViewHolder(view: View, val listener: CardActionListener) : RecyclerView.ViewHolder(view) {
    private val forumIcon: ImageView = view.findViewById(R.id.forum_icon)
    private val groupTitleText: TextView = view.findViewById(R.id.google_trending_group_title)
    private val topView: View = view.findViewById(com.facebook.R.id.top)
    private val moreActionIcon: View = view.findViewById(R.id.google_trending_group_moreaction_icon)
    val cardTitleView: View = view.findViewById(R.id.feed_card_title)
    private val defaultIconRes: Int

    fun bindItem(group: CardGroup, useDefaultTitle: Boolean) {
        // Shown when the group has items (type 8 always), except untitled type-2 groups
        if (!r_2.U(group.items) || 8 == group.type) {
            val groupType = group.type
            val title = group.title
            if (groupType == 2 && StringUtils.isEmpty(title)){
                itemView.visibility = View.GONE
                cardTitleView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE
            cardTitleView.visibility = View.VISIBLE
            // Both elevations use the same r_2.U result on the items, so an empty type-8 group
            // gets the other setting.
            AppUtils.setCardElevation(itemView.context, itemView, r_2.U(group.items))
            AppUtils.setCardElevation(itemView.context, cardTitleView, r_2.U(group.items))
            // The icon is hidden first so that non-forum types do not keep an icon from a recycled
            // row.
            forumIcon.visibility = View.GONE
            val type = group.type
            if (type == 3 || useDefaultTitle) {
                forumIcon.visibility = View.VISIBLE
                // Without a forum, iconUrl is an empty string; it is only loaded in the forum
                // branch.
                val iconUrl = if (group.forum == null) "" else group.forum!!.iconUrl
                val forum = group.forum
                val defaultIconRes = defaultIconRes
                if (null != forum) {
                    groupTitleText.text = forum.name
                    j_2.m(iconUrl, forumIcon, defaultIconRes)
                } else {
                    groupTitleText.text = "Forumio"
                    j_2.c(itemView.context, R.drawable.melvodex_trending, defaultIconRes, forumIcon)
                }
            } else {
                groupTitleText.text = group.title
            }
        } else {
            itemView.visibility = View.GONE
            cardTitleView.visibility = View.GONE
        }
    }

    init {
        val context = view.context
        val isDarkTheme = ThemeUtils.isLightTheme(context)
        moreActionIcon.visibility = View.GONE

        // The background follows ThemeUtils.isLightTheme: text_white when it returns true,
        // black_1c1c1f otherwise.
        if (isDarkTheme){
            cardTitleView.setBackgroundColor(ContextCompat.getColor(context, R.color.text_white))
        }else{
            cardTitleView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_1c1c1f))
        }
        // pickByTheme's result is cast to Int and kept as the fallback icon for every later bind.
        defaultIconRes = ThemeUtils2.pickByTheme(view.context, R.drawable.melvodex_icon_gray, R.drawable.melvodex_icon_gray_dark) as Int
        view.setOnClickListener { v ->
            listener.onCardAction(CardActionName.TrendingCard_Group_Card_Open_MelvodexForum, adapterPosition)
        }
    }
}
