/*
 * Serves two steps of an Rx purchase query, chosen by what target holds. call casts target to
 * IAPManager and starts an in-app query whose result is collected by InAppPurchasesListener.
 * processPurchases casts target to an emitter and turns a purchase-history response parsed from
 * raw JSON into records. Each instance must be built with the target type its entry point casts
 * to.
 */
package com.melvodex.iap

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import org.json.JSONObject
import rx.Emitter
import rx.functions.Action1
import app.util.ErrorLogger
import app.util.StringUtils

/**
 * Holds either the [IAPManager] that starts the in-app purchase query
 * or the [Emitter] that receives the purchase history result.
 */
class PurchaseQueryAction(val target: Any?) : Action1<Emitter<List<IAPPurchase>>> {
    private fun emitQuery(emitter: Emitter<List<IAPPurchase>>) {
        // This cast throws unless target is an IAPManager; the listener gets a new list, so
        // entries from earlier queries cannot carry over.
        val manager = target as IAPManager
        val purchaseList = ArrayList<IAPPurchase>()
        manager.billingClient.queryPurchasesAsync("inapp", InAppPurchasesListener(emitter, purchaseList))
    }

    fun processPurchases(billingResult: BillingResult, purchases: List<PurchaseHistoryRecord>?) {
        val emitter = target as Emitter<List<IAPPurchase>>
        // A non-OK code becomes an IAPException through IAPError.fromCode and ends the stream with
        // an error, so no list is emitted.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            emitter.onError(IAPException(IAPError.fromCode(billingResult.responseCode)))
            return
        }
        // Keeps purchases outside the award SKUs that carry a developer payload.
        val sku_purchase_data = ArrayList<IAPPurchase>()
        purchases?.forEach { purchase ->
            var skuId: SkuId

            try {
                val json = JSONObject(purchase.originalJson)
                // Several products are listed in the "productIds" array.
                var commodity: String? = null
                var baseSkuId = ArrayList<String>()
                if (json.has("productIds")) {
                    val productIds = json.optJSONArray("productIds")
                    productIds?.let { productIds ->
                        for (i in 0 until productIds.length()) {
                            baseSkuId.add(productIds.optString(i))
                        }
                    }
                }
                // A single product is listed in "productId".
                else if (json.has("productId")) {
                    commodity = json.optString("productId")
                    baseSkuId.add(commodity!!)
                }
                // The first listed product decides the SKU. For a record with neither key the list
                // is empty, so this index throws, and the record is logged and skipped.
                skuId = SkuId.fromString(baseSkuId[0])
            } catch (e: Exception) {
                ErrorLogger.log(e)
                return@forEach
            }
            // Only products outside the award set with a developer payload are kept, and a payload
            // stored as the text "null" is dropped too; each kept record is marked unpurchased and
            // unacknowledged.
            if ((skuId !in SkuId.AWARD_SKU_SET)
                    && StringUtils.isNotEmpty(purchase.developerPayload)
                    && purchase.developerPayload != "null") {
                sku_purchase_data.add(
                    IAPPurchase(
                        skuId,
                        purchase.purchaseToken,
                        purchase.developerPayload,
                        false,
                        false
                    )
                )
            }
        }
        // The list is emitted after a successful response even when every record was filtered out,
        // so subscribers may receive an empty list.
        emitter.onNext(sku_purchase_data)
        emitter.onCompleted()
    }

    override fun call(t: Emitter<List<IAPPurchase>>) {
        emitQuery(t)
    }
}
