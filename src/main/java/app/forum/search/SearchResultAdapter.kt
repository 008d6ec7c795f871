/*
 * Adapts one mixed row list for the forum search screen. String rows are history entries or the
 * type_clear_history marker, and Topic rows are result cards. getItemViewType derives each row's
 * type from its content, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it. The owning fragment edits items directly and then notifies. Card actions go to the
 * TopicCardActionListener, while taps on history arrows go to onItemClick or onItemRemove
 * depending on historyDeleteMode. As a LoadCallback, it drops a returned Topic from the list and
 * refreshes when loading completes.
 */
package app.forum.search

import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.syledor.tapatalkpro.MelvodexApp
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity
import com.melvodex.postlib.model.Topic
import com.melvodex.trinitunercomv3forums.R
import app.common.callback.LoadCallback
import app.text.HtmlTagHandler
import app.feed.CardActionListener
import app.forum.DrawableUtils
import app.forum.ViewIndexListener
import app.post.ui.EmojiImageGetter
import app.util.DateConverter
import app.util.DensityUtils
import app.util.StringUtils
import app.util.ThemeUtils
import app.util.ThemeUtils2

import app.util.TopicTextCleaner
import app.view.CardHolder
import java.util.ArrayList

/**
 * activity supplies the inflater, compact-theme flag and current forum status. onItemClick is
 * given to every history and clear-history holder and serves arrow taps in normal mode.
 * onItemRemove serves the arrow in history delete mode.
 */
class SearchResultAdapter constructor(private val activity: ForumSearchActivity,
                            private val cardActionListener: TopicCardActionListener?,
                            private val onItemClick: ViewIndexListener,
                            private val onItemRemove: ViewIndexListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CardActionListener, LoadCallback {

    /**
     * The single row list: Strings (history entries and the marker) mixed with other rows such as
     * Topic. Callers mutate it directly and must notify afterwards.
     */
    val items: ArrayList<Any>
    private val inflater: LayoutInflater
    private val isCompact: Boolean
    /**
     * Handed to each card holder as it is created in onCreateViewHolder.
     */
    var keyword: String? = ""

    /**
     * When true, history rows show the history_delete icon and route arrow taps to onItemRemove.
     * When false, they show the theme's arrow icon and route taps to onItemClick.
     */
    var historyDeleteMode: Boolean = false

    init {
        this.items = ArrayList()
        this.inflater = LayoutInflater.from(activity)
        this.isCompact = ThemeUtils.isCompact(activity)
    }

    /**
     * Only Topic rows are forwarded, and only when a listener was given. The row is then rebound
     * so any change made by the listener is shown.
     */
    override fun onCardAction(actionName: CardActionName, position: Int) {
        if (cardActionListener != null && items[position] is Topic) {
            cardActionListener?.onTopicCardAction(actionName, items[position] as Topic)
            notifyItemChanged(position)
        }
    }

    /**
     * Removes a returned Topic, matched by equals, and refreshes; any other result type is
     * ignored.
     */
    override fun onResult(result: Any?) {
        if (result is Topic) {
            if (items.contains(result)) {
                items.remove(result)
            }
            notifyDataSetChanged()
        }
    }

    override fun onComplete() {
        notifyDataSetChanged()
    }

    /**
     * Drops every String row, both history entries and the marker, and keeps the other rows in
     * order. It uses the iterator's remove, so the list can shrink during the loop.
     */
    fun clearHistoryItems() {
        val iter = items.iterator()
        while (iter.hasNext()) {
            if (iter.next() is String) {
                iter.remove()
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns 0 for the type_clear_history marker, 1 for any other String, and 2 for everything
     * else. For example, ["a", "type_clear_history", topic] gives 1, 0, 2.
     */
    override fun getItemViewType(position: Int): Int {
        if (items[position] is String) {
            return if (items[position] as String == "type_clear_history") 0 else 1
        } else {
            return 2

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            // The second bind argument is true for a history row directly followed by a card row,
            // or for the final row when its position is below DEFAULT_CARD_SIZE. For example, with
            // ["a", "b", topic], position 1 gives true and position 0 gives false.
            if (position + 1 < items.size && getItemViewType(position + 1) == 2 || position == items.size - 1 && position < DEFAULT_CARD_SIZE) {
                (holder as CardHolder).bind(items[position] as String, true)
            } else {
                (holder as CardHolder).bind(items[position] as String, false)
            }

            val arrowImg = holder.itemView.findViewById<ImageView>(R.id.searchlist_search_arrowicon)
            // Both listeners capture the position the holder was bound at.
            if(historyDeleteMode){
                arrowImg.setImageResource(DrawableUtils.pickForTheme(MelvodexApp.instance.applicationContext,
                        R.drawable.history_delete, R.drawable.history_delete))
                arrowImg.setOnClickListener{ v -> onItemRemove.onItemSelected(position, v) }
            }else {
                arrowImg.setImageResource(DrawableUtils.pickForTheme(MelvodexApp.instance.applicationContext,
                        R.drawable.icon_arrow, R.drawable.icon_arrow_dark))
                arrowImg.setOnClickListener{ v -> onItemClick.onItemSelected(position, v) }
            }

        } else if (getItemViewType(position) == 2 && items[position] is Topic) {
            val entity = items[position] as Topic

            if (holder is ProfileTabListener) {
                val profileTabListener = holder
                val forumStatus = activity.currentForumStatus

                var forumId = 0
                try {
                    // forumId stays 0 when melvodexForumId is not an integer.
                    forumId = Integer.valueOf(entity.melvodexForumId)
                } catch (e: Exception) {
                }
                kotlin.jvm.internal.r_2.e0(forumId, entity.authorId, entity.iconUrl,
                        profileTabListener.avatarView, profileTabListener.avatarOption)
                // Falls back to authorDisplayName when authorName is null.
                val authorName = if (entity.authorName != null) entity.authorName else entity.authorDisplayName
                profileTabListener.authorNameView.text = authorName

                val context = profileTabListener.context
                val compactTime = profileTabListener.compactTime
                // A nonzero timeStamp wins; otherwise lastReplyTime is converted through
                // DateConverter. compactTime picks a relative time over a full date-time. With
                // neither value, the time is empty.
                val time = if (entity.timeStamp != 0L) {
                    if (compactTime) app.util.FormatUtils.formatRelativeTime(context, entity.timeStamp.toLong())
                    else app.util.FormatUtils.formatDateTime(context, entity.timeStamp.toLong())
                } else if (entity.lastReplyTime != null) {
                    if (!compactTime) app.util.FormatUtils.formatDateTime(context, DateConverter.toTimestamp(entity.lastReplyTime))
                    else app.util.FormatUtils.formatRelativeTime(context, DateConverter.toTimestamp(entity.lastReplyTime))
                } else {
                    ""
                }
                profileTabListener.timeView.text = time

                // A count of zero or less hides the number, its icon and its divider together; the
                // reply count below follows the same rule.
                if (entity.viewCount > 0) {
                    profileTabListener.viewCountDivider.visibility = View.VISIBLE
                    profileTabListener.viewCountIcon.visibility = View.VISIBLE
                    profileTabListener.viewCountView.visibility = View.VISIBLE
                    profileTabListener.viewCountView.text = entity.viewCount.toString()
                } else {
                    profileTabListener.viewCountDivider.visibility = View.GONE
                    profileTabListener.viewCountIcon.visibility = View.GONE
                    profileTabListener.viewCountView.visibility = View.GONE
                }

                if (entity.replyCount > 0) {
                    profileTabListener.replyCountDivider.visibility = View.VISIBLE
                    profileTabListener.replyCountIcon.visibility = View.VISIBLE
                    profileTabListener.replyCountView.visibility = View.VISIBLE
                    profileTabListener.replyCountView.text = entity.replyCount.toString()
                } else {
                    profileTabListener.replyCountDivider.visibility = View.GONE
                    profileTabListener.replyCountIcon.visibility = View.GONE
                    profileTabListener.replyCountView.visibility = View.GONE
                }

                // Cached spanned text is reused as it is. Otherwise shortContent is unescaped for
                // &quot;, fixed for forumVersion when that is set, stripped of tags and
                // normalized, and the result is written back into entity.shortContent.
                var textSpanned: Spanned? = entity.textSpanned
                if (textSpanned == null) {
                    val imageGetter = EmojiImageGetter(context)
                    val content = entity.shortContent.replace("&quot;", "\"")
                    val forumVersion = entity.forumVersion
                    entity.shortContent = TopicTextCleaner.normalizeText(TopicTextCleaner.stripTags(
                            if (StringUtils.isNotEmpty(forumVersion)) TopicTextCleaner.fixVersionText(content, forumVersion)
                            else content))
                    val shortContent = entity.shortContent
                    // Wraps the text in a font tag whose gray depends on the holder's theme.
                    // EmojiImageGetter supplies images and HtmlTagHandler receives the tags Html
                    // does not handle itself.
                    textSpanned = Html.fromHtml("<font size = 14 color = #" +
                            (if (profileTabListener.isLightTheme) "6e6e6e" else "cccccc") + ">" + shortContent + "</font>",
                            imageGetter, HtmlTagHandler())
                }
                // Content and title are set through the holder's highlighter rather than directly
                // on the views.
                val highlighter = profileTabListener.highlighter
                highlighter.setText(profileTabListener.contentView, textSpanned)
                highlighter.setText(profileTabListener.titleView, entity.title)

                val newPostIndicator = profileTabListener.newPostIndicator
                // The new-post marker needs a logged-in forum status, a new post for that status,
                // and a card that is not a post-search card.
                if (forumStatus != null && forumStatus.isLogin && entity.getNewPost(forumStatus) && !entity.isPostSearchCard) {
                    ThemeUtils2.setThemedBackground(profileTabListener.itemView.context, newPostIndicator)
                    newPostIndicator.visibility = View.VISIBLE
                } else {
                    newPostIndicator.visibility = View.GONE
                }

                if (entity.isSubscribe) {
                    profileTabListener.subscribeDivider.visibility = View.VISIBLE
                    profileTabListener.subscribeIcon.visibility = View.VISIBLE
                } else {
                    profileTabListener.subscribeDivider.visibility = View.GONE
                    profileTabListener.subscribeIcon.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Types match getItemViewType: 0 is the clear-history row, 1 a history row, 2 a topic card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = activity
        val listener = onItemClick
        val inflater = inflater
        when (viewType) {
            0 -> return ChangePasswordFragment(inflater.inflate(R.layout.clear_history_layout, parent, false), listener, activity)
            1 -> return CardHolder(inflater.inflate(R.layout.searchlist_search_interestitem, parent, false), listener)
            2 -> {
                val v = inflater.inflate(R.layout.card_layout, parent, false)
                val params = v.layoutParams
                // Card layouts get no bottom margin and a 12dp top margin when their params
                // support margins. The same params object is then set back on the view.
                if (params is ViewGroup.MarginLayoutParams) {
                    val p = v.layoutParams as ViewGroup.MarginLayoutParams
                    p.bottomMargin = 0 //Set margin to 0
                    p.topMargin = DensityUtils.dpToPx(context, 12f)
                }
                v.layoutParams = params
                return ProfileTabListener(v, isCompact, keyword, this)
            }
        }
        // Unknown view types have no holder.
        throw IllegalArgumentException("unknown view type $viewType")
    }

    companion object {
        /**
         * Used in onBindViewHolder: a history row that ends the list gets the true flag only when
         * its position is below this count.
         */
        private val DEFAULT_CARD_SIZE = 5
    }

}
