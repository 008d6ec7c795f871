package com.melvodex.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import app.util.ErrorLogger
import rx.Emitter
import rx.functions.Action1

/**
 * Holds either the [IAPManager] that starts the subscription query
 * or the [Emitter] that receives a billing result as a success flag.
 */
class SubscriptionQueryAction(val target: Any?) : Action1<Emitter<Any?>> {
    /**
     * target must be the IAPManager here. Any other value fails the cast in emitQuery.
     */
    override fun call(t: Emitter<Any?>) {
        emitQuery(t)
    }

    private fun emitQuery(emitter: Emitter<Any?>) {
        val manager = target as IAPManager
        val purchaseList = ArrayList<Any?>()
        manager.billingClient.queryPurchasesAsync("subs") { _, purchases ->
            // Each active subscription by its first product; an unknown product is logged and skipped.
            for (purchase in purchases) {
                try {
                    purchaseList.add(IAPPurchase(SkuId.fromString(purchase.skus[0]), purchase.purchaseToken,
                        purchase.developerPayload, purchase.purchaseState == Purchase.PurchaseState.PURCHASED,
                        purchase.isAcknowledged))
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }
            emitter.onNext(purchaseList)
            emitter.onCompleted()
        }
    }

    /**
     * The second argument is ignored. Any non-OK code emits false instead of an error, and the
     * stream always completes.
     */
    fun handleSubsResult(billingResult: BillingResult, unused: String) {
        val emitter = target as Emitter<Boolean>
        val isSubscribed = billingResult.responseCode == BillingClient.BillingResponseCode.OK
        emitter.onNext(isSubscribed)
        emitter.onCompleted()
    }
}
