package com.melvodex.wallet.model

/** How the wallet is paid into; the order gives each its icon (WalletHistoryAdapter). */
enum class PaymentMethodType {
    PayPal, Stripe, GooglePay, ApplePay, UnKnown
}
