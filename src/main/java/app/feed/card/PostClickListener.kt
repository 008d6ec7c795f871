package app.feed.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.view.ForumCardView
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** A forum row of a card's list: its forum card; a tap reports the forum, to open it. */
class PostClickListener(view: View, listener: CardActionListener) : RecyclerView.ViewHolder(view) {
    val listener: ForumCardView = view as ForumCardView
    var forum: MelvodexForum? = null

    init {
        view.setOnClickListener {
            listener.onCardAction(CardActionName.TrendingCard_Group_Card_Open_MelvodexForum, forum, adapterPosition)
        }
    }
}
