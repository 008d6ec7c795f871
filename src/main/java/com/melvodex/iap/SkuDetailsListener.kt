/*
 * Turns a sku details response into ProductSku values for one emitter, emitting the whole list
 * once and then completing. It also records each product in the manager's tkSkuMap under its
 * SkuId. A non-zero response code becomes an IAPException from fromCode instead.
 */
package com.melvodex.iap

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import rx.Emitter
import app.util.ErrorLogger

class SkuDetailsListener(
    private val skuList: ArrayList<*>,
    private val subscription: Boolean,
    private val manager: IAPManager,
    private val emitter: Emitter<List<ProductSku>>
): SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: MutableList<SkuDetails>?) {
        if (billingResult.responseCode == 0) {
            // skuList only sets the starting capacity; the list holds just the details the store
            // returned.
            val list = ArrayList<ProductSku>(skuList.size)
            // A null details list on success yields an empty list.
            for (skuDetail in skuDetails ?: emptyList<SkuDetails>()) {
                // A sku that SkuId cannot parse is logged and skipped, so the list can be shorter
                // than the request.
                val productDetails = try {
                    val id = SkuId.fromString(skuDetail.sku)
                    ProductSku(id, subscription, skuDetail.originalPrice)
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    continue
                }
                list.add(productDetails)
                manager.tkSkuMap[productDetails.sku] = productDetails
            }
            emitter.onNext(list)
            emitter.onCompleted()
        } else {
            emitter.onError(IAPException(IAPError.fromCode(billingResult.responseCode)))
        }
    }
}
