/*
 * Declares AwardVipFlow on top of VipSkuBase, with a nested PurchaseCallback2 implementation named
 * MyPurchaseListener.
 */
package com.syledor.tapatalkpro.activity.vip

import com.melvodex.iap.IAPException
import com.melvodex.iap.IAPPurchase
import com.melvodex.iap.PurchaseCallback2

class AwardVipFlow : VipSkuBase() {
    class MyPurchaseListener : PurchaseCallback2 {
        override fun onError2(exception: IAPException?) {
        }

        override fun onSuccess(purchase: IAPPurchase) {
        }
    }
}
