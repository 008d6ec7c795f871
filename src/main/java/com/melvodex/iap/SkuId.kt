package com.melvodex.iap

/**
 * The store's VIP products: the product id the store knows and the price shown until the store
 * gives its own (IAPManager.tkSkuMap).
 */
enum class SkuId(val value: String, val defaultPrice: String) {
    MONTHLY_VIP_99_CENTS("monthly_vip_99_cents", "$0.99"),
    MONTHLY_VIP_FOR_LIGHTHOUSE("monthly_vip_for_lighthouse", "$0.99"),
    MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE("monthly_vip_for_purchase_cancel", "$0.99"),
    YEARLY_VIP_10_DOLLAR("yearly_vip_10_dollar", "$9.99"),
    YEARLY_SPECIALDAY_YEAR_VIP_DOLLAR("yearly_specialday_vip", "$7.99"),
    LIFETIME_VIP_30_DOLLAR("lifetime_vip_30_dollar", "$29.99");

    /** The store's price once queried, else the default one. */
    val price: String
        get() = IAPManager.tkSkuMap[this]?.price ?: defaultPrice

    companion object {
        @JvmField
        val MONTHLY_VIP_SKU_SET = setOf(MONTHLY_VIP_99_CENTS, MONTHLY_VIP_FOR_LIGHTHOUSE, MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE)
        @JvmField
        val YEARLY_VIP_SKU_SET = setOf(YEARLY_VIP_10_DOLLAR, YEARLY_SPECIALDAY_YEAR_VIP_DOLLAR)
        @JvmField
        val LIFETIME_VIP_SKU_SET = setOf(LIFETIME_VIP_30_DOLLAR)
        /** No award product is sold in this build. */
        @JvmField
        val AWARD_SKU_SET = emptySet<SkuId>()

        /** The product with that store id; an unknown id throws IllegalArgumentException. */
        fun fromString(value: String): SkuId =
            values().firstOrNull { it.value == value } ?: throw IllegalArgumentException("unknown sku: $value")
    }
}
