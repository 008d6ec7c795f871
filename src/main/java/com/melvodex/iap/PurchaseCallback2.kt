package com.melvodex.iap

/**
 * Receives the outcome of a purchase: the purchase itself, or an IAPException.
 */
interface PurchaseCallback2 {
    /**
     * Called with a purchase.
     */
    fun onSuccess(purchase: IAPPurchase)

    /**
     * Called with a purchase error.
     */
    fun onError2(error: IAPException?)
}
