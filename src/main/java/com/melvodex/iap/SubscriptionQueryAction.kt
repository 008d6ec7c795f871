package com.melvodex.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryPurchasesParams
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
        manager.billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build(),
            com.applovin.impl.mediation.l_2(manager, 6, purchaseList, emitter)
        )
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
