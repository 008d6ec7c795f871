/*
 * Shows an interest tag's logo. A tap reports the personalize action with the bound tag and the
 * holder's position in its adapter at that moment.
 */
package app.cards

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.feed.card.CardActionListener
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.bean.InterestTagBean
import com.syledor.tapatalkpro.directory.feed.CardActionName

/** An interest tag of the personalize card: its logo; a tap reports the tag. */
class InterestTagViewHolder(view: View, listener: CardActionListener) : RecyclerView.ViewHolder(view) {
    val logo: ImageView = view.findViewById(R.id.iv_ob_interest_logo)
    var tag: InterestTagBean? = null

    init {
        // The listener is set once for each holder and reads tag when it is tapped, so it follows
        // each rebind. Before the first bind it reports a null tag.
        view.setOnClickListener {
            listener.onCardAction(CardActionName.FeedPersonalizeMelvodexCard_PersonalizeAction, tag, adapterPosition)
        }
    }

    fun bind(tag: InterestTagBean) {
        this.tag = tag
        logo.setImageResource(tag.drawableResId)
    }
}
