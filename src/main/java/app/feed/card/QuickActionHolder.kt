package app.feed.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.CardActionListener

/** The quick-action row of a feed (its layout holds no actions yet). */
class QuickActionHolder(view: View, val listener: CardActionListener) : RecyclerView.ViewHolder(view)
