/*
 * Gives a transaction row its description, time and amount text views, each looked up once when
 * the holder is created, so binding can reuse them.
 */
package app.ui.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.trinitunercomv3forums.R

class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    val descriptionView: TextView? = view.findViewById(R.id.description)

    @JvmField
    val timeView: TextView? = view.findViewById(com.facebook.R.id.time)

    @JvmField
    val amountView: TextView? = view.findViewById(R.id.amount)
}
