package app.currency

import com.melvodex.wallet.currency.Symbol

/** A saved balance of the currency and its US dollar value ("" when unknown). */
data class CurrencyRate(val symbol: Symbol, val amount: String, val usdRate: String)
