package com.melvodex.iap

import com.android.billingclient.api.f_2
import com.android.billingclient.api.m_2
import com.android.billingclient.api.o_2
import rx.Emitter
import app.util.ErrorLogger

class SkuDetailsListener(
    private val skuList: ArrayList<*>,
    private val subscription: Boolean,
    private val manager: IAPManager,
    private val emitter: Emitter<List<ProductSku>>
): o_2 {

    /**
     * Code 0 emits the parsed list, which is empty when no details arrive. Any other code fails
     * with its mapped IAPError.
     */
    override fun a(billingResult: f_2, skuDetails: ArrayList<m_2>?) {
        if (billingResult.a == 0) {
            val list = ArrayList<ProductSku>(skuList.size)
            for (skuDetail in skuDetails ?: emptyList<m_2>()) {
                // A detail that throws while parsing is logged and skipped, so the list may be
                // shorter than skuList.
                val productDetails = try {
                    val id = SkuId.fromSku(skuDetail.b.optString("productId"))
                    // original_price wins over price when present.
                    ProductSku(id, subscription, if (skuDetail.b.has("original_price")) skuDetail.b.optString("original_price") else skuDetail.b.optString("price"))
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    continue
                }
                list.add(productDetails)
                // Each parsed sku is also cached, replacing any earlier entry for the same SkuId.
                manager.tkSkuMap[productDetails.sku] = productDetails
            }
            emitter.onNext(list)
            emitter.onCompleted()
        } else {
            emitter.onError(IAPException(IAPError.fromCode(billingResult.a)))
        }
    }
}
