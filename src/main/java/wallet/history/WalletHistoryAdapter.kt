package wallet.history

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.LoadingListAdapter
import app.ui.holders.PaymentMethodViewHolder
import app.ui.holders.TransactionViewHolder
import app.ui.holders.WalletBalanceViewHolder
import app.util.StringUtils
import androidx.core.content.ContextCompat
import com.melvodex.trinitunercomv3forums.R
import com.melvodex.wallet.model.PaymentMethodType
import com.melvodex.wallet.transaction.TransactionType
import kotlin.NoWhenBranchMatchedException
import app.filter.FilterOption
import app.sort.SortOption
import app.topic.TopicItem

/**
 * A specialized [LoadingListAdapter] for displaying wallet transactions, payment methods, and balance.
 */
class WalletHistoryAdapter(activity: Activity) : LoadingListAdapter(activity, null) {

    /**
     * Types 1, 2 and 3 pair SortOption, FilterOption and TopicItem rows with the balance,
     * payment-method and transaction layouts built in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SortOption -> 1
        is FilterOption -> 2
        is TopicItem -> 3
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // Each branch needs both the holder class and the item class to match; any mismatch falls
        // through to the base adapter's binding.
        when {
            holder is WalletBalanceViewHolder && item is SortOption -> {
                // toPlainString writes the amount without an exponent, so 1E+3 shows as 1000.
                holder.balanceView?.text = item.amount.toPlainString()
                // The usd line is visible only when usdValue is not empty, but its text is set
                // either way; "12.5" gives "≈12.5 usd".
                val fakeUsd = StringUtils.isEmpty(item.usdValue).not()
                holder.usdView?.visibility = if (fakeUsd) View.VISIBLE else View.GONE
                holder.usdView?.text = "≈${item.usdValue} usd"
            }

            holder is PaymentMethodViewHolder && item is FilterOption -> {

                // An UnKnown type hides the description and icon without clearing the text or
                // image they held before.
                if (PaymentMethodType.UnKnown == item.paymentType) {
                    holder.descriptionView?.visibility = View.GONE
                    holder.iconView?.visibility = View.GONE
                } else {
                    holder.descriptionView?.visibility = View.VISIBLE
                    holder.iconView?.visibility = View.VISIBLE

                    holder.descriptionView?.text = item.label
                    // The icon is picked by the payment type's position in its enum
                    holder.iconView?.setImageResource(
                        when (item.paymentType.ordinal) {
                            // Ordinals 2 and 3 pick a light or dark image by the holder's enabled
                            // flag, 0 and 4 share one image, and any other ordinal throws.
                            3 -> if (holder.enabled) R.drawable.apple_pay_light else R.drawable.apple_pay_dark
                            2 -> if (holder.enabled) R.drawable.google_pay_light else R.drawable.google_pay_dark
                            1 -> R.drawable.stripe
                            0, 4 -> R.drawable.paypal
                            else -> throw NoWhenBranchMatchedException()
                        }
                    )
                }
            }

            holder is TransactionViewHolder && item is TopicItem -> {
                holder.descriptionView?.text = item.description
                holder.timeView?.text = item.time

                // Only TransactionType.EARN gets a plus sign and green text, so an earning of 5.00
                // shows "+5.00"; every other type shows the plain amount in orange_e064.
                val earn = if (item.type === TransactionType.EARN) {
                    holder.amountView?.text = "+" + item.amount.toPlainString()
                    Color.GREEN

                } else {
                    holder.amountView?.text = item.amount.toPlainString()
                    ContextCompat.getColor(holder.itemView.context, R.color.orange_e064)
                }

                holder.amountView?.setTextColor(earn)
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Views are inflated with attachToRoot false because RecyclerView attaches item views itself;
     * types other than 1 to 3 are built by the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (1 == viewType) {
        val layout = inflater.inflate(R.layout.layout_tk_wallet_history_balance, parent, false)
        WalletBalanceViewHolder(layout)
    } else if (2 == viewType) {
        val layout = inflater.inflate(R.layout.layout_tk_wallet_payment_method, parent, false)
        PaymentMethodViewHolder(layout)
    } else if (3 == viewType) {
        val layout = inflater.inflate(R.layout.layout_tk_wallet_transaction, parent, false)
        TransactionViewHolder(layout)
    } else super.onCreateViewHolder(parent, viewType)
}
