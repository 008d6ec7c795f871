package app.sort

import java.math.BigDecimal

/** The wallet's balance row: the amount held and about what it is worth in US dollars ("" when unknown). */
class SortOption(val amount: BigDecimal, val usdValue: String)
