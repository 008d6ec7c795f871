/*
 * Success-or-message callback that BillingListener uses to report connection setup results and
 * disconnects.
 */
package com.melvodex.iap

interface PurchaseCallback {
    fun onSuccess()
    fun onError(message: String)
}
