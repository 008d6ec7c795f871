/*
 * Runs one billing request for a purchase token inside an Rx emitter. It either acknowledges the
 * purchase and emits, via BillingResultAdapter, whether the result code was 0, or it consumes the
 * purchase and hands the result to SubscriptionQueryAction with the same emitter.
 */
package com.melvodex.iap

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.ConsumeParams
import rx.Emitter
import rx.functions.Action1

// Type 0 acknowledges the purchase, any other type consumes it
class PurchaseAction(private val purchase: IAPPurchase, private val manager: IAPManager, private val type: Int): Action1<Emitter<Boolean>> {

    override fun call(t: Emitter<Boolean>) {
        when (type) {
            0 -> {
                // A null token throws before any billing call is made.
                val token = purchase.token ?: throw java.lang.IllegalArgumentException("Purchase token must be set")
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                // The adapter emits one Boolean and completes, so a failed acknowledge arrives as
                // false, not as an error.
                manager.billingClient.acknowledgePurchase(params, BillingResultAdapter(t))
            }
            else -> {
                val token = purchase.token ?: throw java.lang.IllegalArgumentException("Purchase token must be set")
                val params = ConsumeParams.newBuilder().setPurchaseToken(token).build()
                // The listener receives both the result and the consumed token.
                val listener = SubscriptionQueryAction(t)
                // A client that is not connected answers the listener at once with a failure result.
                manager.billingClient.consumeAsync(params) { result, purchaseToken -> listener.handleSubsResult(result, purchaseToken) }
            }
        }
    }

}
