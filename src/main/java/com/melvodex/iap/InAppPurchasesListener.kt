/*
 * Turns the answer to an in-app purchase query into IAPPurchase records, keeping only products in
 * the award set. The filled list is passed to the Rx emitter once, and then the emitter completes.
 * The list comes from the caller, so records are added to whatever it already holds.
 */
package com.melvodex.iap

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import rx.Emitter
import app.util.ErrorLogger

/**
 * Collects the award SKU purchases into [purchaseList] and emits the list.
 */
class InAppPurchasesListener(
    val emitter: Emitter<List<IAPPurchase>>,
    val purchaseList: ArrayList<IAPPurchase>
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        if (purchases.isNotEmpty()) {
            for (purchase in purchases) {
                val skuId: SkuId
                val orderId: String
                // Only the first product of each purchase is read; any exception while reading or
                // mapping it is logged and only that purchase is skipped.
                try {
                    val sku: String = purchase.skus[0]
                    skuId = SkuId.fromString(sku)
                    if (skuId !in SkuId.AWARD_SKU_SET) {
                        continue
                    }
                    orderId = purchase.purchaseToken
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    continue
                }
                try {
                    val payload = purchase.developerPayload
                    val purchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    val acknowledged = purchase.isAcknowledged
                    purchaseList.add(
                        IAPPurchase(
                            skuId,
                            orderId,
                            payload,
                            purchased,
                            acknowledged
                        )
                    )
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }
        }
        // This runs for every response, including an empty one, so subscribers get exactly one
        // list followed by completion.
        emitter.onNext(purchaseList)
        emitter.onCompleted()
    }
}
