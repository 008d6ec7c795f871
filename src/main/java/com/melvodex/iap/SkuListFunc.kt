/*
 * Builds the product list by querying sku details twice, once for subscriptions and once for
 * one-time products, and then joining the two answers. Its Boolean input matches what
 * connectBilling emits: true starts both queries on manager.billingClient, and false yields
 * PLAY_STORE_UNAVAILABLE.
 */
package com.melvodex.iap

import com.android.billingclient.api.SkuDetailsParams
import rx.Emitter
import rx.Observable

class SkuListFunc(private val manager: IAPManager): (Boolean) -> Observable<out List<ProductSku>> {

    override fun invoke(complete: Boolean): Observable<List<ProductSku>> {
        return if(complete) {
            val subInApp = Observable.create<List<ProductSku>>({ e -> query(true, e) }, Emitter.BackpressureMode.BUFFER)
            val oneTimeInApp = Observable.create<List<ProductSku>>({ e -> query(false, e) }, Emitter.BackpressureMode.BUFFER)
            // zip waits for both lists and puts the subscriptions first; an error from either
            // query fails the whole result.
            Observable.zip<List<ProductSku>, List<ProductSku>, List<ProductSku>>(subInApp, oneTimeInApp) { s, o ->
                val list = ArrayList<ProductSku>()
                list.addAll(s)
                list.addAll(o)
                return@zip list
            }
        } else {
            Observable.error(IAPException(IAPError.PLAY_STORE_UNAVAILABLE))
        }
    }

    /** The monthly and yearly skus as subscriptions, the lifetime ones as one-time products. */
    private fun query(subscription: Boolean, e: Emitter<List<ProductSku>>) {
        // Set union, so a sku that appears in both sets is requested only once.
        val skus = if (subscription) SkuId.MONTHLY_VIP_SKU_SET + SkuId.YEARLY_VIP_SKU_SET else SkuId.LIFETIME_VIP_SKU_SET
        // Converted to plain sku strings, which is what setSkusList takes.
        val skuList = ArrayList(skus.map { it.value })
        manager.billingClient.querySkuDetailsAsync(
            SkuDetailsParams.newBuilder().setSkusList(skuList).setType(if (subscription) "subs" else "inapp").build(),
            SkuDetailsListener(skuList, subscription, manager, e))
    }

}
