package com.melvodex.iap

/** A product with its subscription flag and display price. */
data class ProductSku(
    val sku: SkuId,
    val subscription: Boolean,
    val price: String
) {
    /**
     * The label "TkSku" is printed instead of the class name, so log lines carry that name.
     */
    override fun toString(): String = "TkSku(id=$sku, isSubscription=$subscription, price=$price)"
}
