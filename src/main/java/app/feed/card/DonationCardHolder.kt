package app.feed.card

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.trinitunercomv3forums.R

/** A forum's donation card: its message and button (a forum's own feed only). */
class DonationCardHolder(view: View, val listener: CardClickListener?, val seeMoreListener: CardSeeMoreListener) :
    RecyclerView.ViewHolder(view) {
    val context: Context = view.context
    val text: TextView = view.findViewById(R.id.feed_donation_text)
    val button: TextView = view.findViewById(R.id.feed_donation_button)
}
