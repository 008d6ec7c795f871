/*
 * Binds the views of one search-result topic row once, when the holder is built, and reports taps
 * as card actions. The two view stubs are inflated first because the header and title ids only
 * exist after inflation. After that, each view is looked up a single time and kept in a field.
 * Three click targets all go through one method that sends the action name with the row's current
 * adapter position. The theme-based default avatar and the keyword highlighter are built from the
 * constructor's context and keyword.
 */
package app.forum.search

import android.content.Context
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.CardActionListener
import app.util.ThemeUtils
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.directory.feed.CardActionName

/**
 * A topic row of the search results (card_layout with the home card header): the author, the time,
 * the view and reply counts, the title and text with the keyword marked, the new-post and
 * subscribed marks. A tap on the row, the avatar or the more icon goes to the listener as a card
 * action.
 */
class ProfileTabListener(view: View, val compactTime: Boolean, keyword: String?,
                         private val listener: CardActionListener) : RecyclerView.ViewHolder(view) {
    val context: Context = view.context
    val isLightTheme: Boolean = ThemeUtils.isLightTheme(context)
    /**
     * Picks the fallback avatar by theme: the light drawable on a light theme, the dark one
     * otherwise.
     */
    val avatarOption: Int = if (isLightTheme) R.drawable.default_avatar else R.drawable.default_avatar_dark
    /**
     * One highlighter per holder, built from the keyword given at construction, so every text it
     * is given here marks that same keyword.
     */
    val highlighter = KeywordHighlighter(keyword)

    val avatarView: ImageView
    val authorNameView: TextView
    val timeView: TextView
    val viewCountDivider: View
    val viewCountIcon: View
    val viewCountView: TextView
    val replyCountDivider: View
    val replyCountIcon: View
    val replyCountView: TextView
    val subscribeDivider: View
    val subscribeIcon: View
    val moreIcon: View
    val titleView: TextView
    val contentView: TextView
    val newPostIndicator: View

    init {
        // Both stubs must be inflated before the lookups below. Until then the header and title
        // views are not in this row's hierarchy and findViewById returns null for them.
        view.findViewById<ViewStub>(R.id.card_layout_header_homecard_viewstub).inflate()
        view.findViewById<ViewStub>(R.id.card_layout_title_content_viewstub).inflate()
        avatarView = view.findViewById(R.id.home_card_header_layout_icon)
        authorNameView = view.findViewById(R.id.home_card_header_layout_name)
        timeView = view.findViewById(R.id.home_card_header_layout_time)
        viewCountDivider = view.findViewById(R.id.home_card_header_layout_viewpoint)
        viewCountIcon = view.findViewById(R.id.home_card_header_layout_viewicon)
        viewCountView = view.findViewById(R.id.home_card_header_layout_viewnumber)
        replyCountDivider = view.findViewById(R.id.home_card_header_layout_replypoint)
        replyCountIcon = view.findViewById(R.id.home_card_header_layout_replyicon)
        replyCountView = view.findViewById(R.id.home_card_header_layout_reyplynumber)
        subscribeDivider = view.findViewById(R.id.home_card_header_layout_statuspoint)
        subscribeIcon = view.findViewById(R.id.home_card_header_layout_followicon)
        moreIcon = view.findViewById(R.id.home_card_header_layout_moreicon)
        titleView = view.findViewById(R.id.card_title_content_layout_titleview)
        contentView = view.findViewById(R.id.card_title_content_layout_contentview)
        newPostIndicator = view.findViewById(R.id.card_title_content_layout_unreadview)
        // The whole row, the avatar and the more icon each report a different action name. Each of
        // them sends the same kind of position.
        view.setOnClickListener { notifyAction(CardActionName.DiscussionCard_ItemClickAction) }
        avatarView.setOnClickListener { notifyAction(CardActionName.DiscussionCard_UserHeaderIconClickAction) }
        moreIcon.setOnClickListener { notifyAction(CardActionName.DiscussionCard_MoreAction) }
    }

    /**
     * The position is read at tap time, not at bind time, so the listener gets the row's current
     * place. Taps while the row has no position, such as during removal, are dropped.
     */
    private fun notifyAction(actionName: CardActionName) {
        val position = adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            listener.onCardAction(actionName, position)
        }
    }
}
