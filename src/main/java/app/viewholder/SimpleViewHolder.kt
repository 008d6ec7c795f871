package app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row that only shows its layout. */
class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
