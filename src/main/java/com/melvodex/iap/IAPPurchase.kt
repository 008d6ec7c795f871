/*
 * Holds one billing purchase with its product, token, payload and state flags, and orders and
 * compares purchases by product alone, ignoring every other field.
 */
package com.melvodex.iap

data class IAPPurchase(
    val skuId: SkuId,
    val token: String,
    val payload: String?,
    val purchased: Boolean,
    val acknowledged: Boolean
): Comparable<IAPPurchase> {
    override fun compareTo(other: IAPPurchase): Int {
        return if (this.skuId === other.skuId) {
            0
        } else {
            // The dollar sign is removed before parsing, so "$2.99" gives 2.99; the difference is
            // truncated to an Int, so 2.99 against 1.49 gives 1.
            val thisPrice: Float = java.lang.Float.parseFloat(this.skuId.defaultPrice.replace("$", ""))
            val otherPrice: Float =
                java.lang.Float.parseFloat(other.skuId.defaultPrice.replace("$", ""))
            (thisPrice - otherPrice).toInt()
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            false
        } else {
            other is IAPPurchase && this.skuId === other.skuId
        }
    }
}
