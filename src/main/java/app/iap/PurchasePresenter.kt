/*
 * Declares the presenter a purchase view drives to buy a product by its SKU.
 */
package app.iap

import com.bumptech.glide.load.engine.bitmap_recycle.c_2
import com.melvodex.iap.SkuId

abstract class PurchasePresenter(purchaseView: PurchaseView) : c_2<PurchaseView>(purchaseView) {

    abstract fun purchase(skuId: SkuId)
}
