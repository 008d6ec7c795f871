package com.melvodex.wallet.currency

/** A currency the wallet holds, by the name the service and the saved rates use. */
enum class Symbol(val symbolValue: String) {
    GOLD_POINT("gold_point")
}
