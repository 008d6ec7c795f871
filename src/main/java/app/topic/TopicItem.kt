package app.topic

import com.melvodex.wallet.transaction.TransactionType
import java.math.BigDecimal

/** One wallet transaction row: what it was for, when, earned or spent, and the amount. */
class TopicItem(val description: String, val time: String, val type: TransactionType, val amount: BigDecimal)
