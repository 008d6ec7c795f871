package app.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.forum.ViewIndexListener
import com.melvodex.trinitunercomv3forums.R

/** A search history row: its keyword; a tap on the row goes to the listener with its position. */
class CardHolder(view: View, private val listener: ViewIndexListener) : RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.searchlist_search_text)

    init {
        view.setOnClickListener { v -> listener.onItemSelected(adapterPosition, v) }
    }

    /** isLast says whether the row ends the history rows; all rows are drawn alike. */
    fun bind(keyword: String, isLast: Boolean) {
        textView.text = keyword
    }
}
