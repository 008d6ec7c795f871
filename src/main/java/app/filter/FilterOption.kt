package app.filter

import com.melvodex.wallet.model.PaymentMethodType

/** The wallet's payment method row: its kind and the label shown for it. */
class FilterOption(val paymentType: PaymentMethodType, val label: String)
