/*
 * Gives a wallet balance row its balance and USD text views, each looked up once when the holder
 * is created.
 */
package app.ui.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.trinitunercomv3forums.R

class WalletBalanceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    val balanceView: TextView? = view.findViewById(R.id.balance)

    @JvmField
    val usdView: TextView? = view.findViewById(R.id.usd)
}
