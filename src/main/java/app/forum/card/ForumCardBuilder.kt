package app.forum.card

import android.view.View
import android.widget.TextView
import app.model.DataItem
import app.ui.BaseActivity
import com.melvodex.base.forum.ForumStatus

/** Builds the views of a card from the service (the forum's welcome card): a line of text for each of its parts. */
class ForumCardBuilder(val activity: BaseActivity, val forumStatus: ForumStatus?, val inList: Boolean) {
    fun buildViews(cards: List<Any>, item: DataItem, clickable: Boolean): List<View> =
        cards.map { part -> TextView(activity).apply { text = part.toString() } }
}
