package app.forum.search

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.forum.ViewIndexListener

/** The row under the search history that clears it: a tap goes to the listener with its position. */
class ChangePasswordFragment(view: View, listener: ViewIndexListener, val activity: Activity) : RecyclerView.ViewHolder(view) {
    init {
        view.setOnClickListener { v -> listener.onItemSelected(adapterPosition, v) }
    }
}
