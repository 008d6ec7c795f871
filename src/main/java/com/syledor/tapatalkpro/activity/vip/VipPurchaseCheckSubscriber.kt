/*
 * Picks which purchase in a VIP history result gets checked for the helper's activity. Without a
 * usable purchase, it calls validate(null) on a PurchaseValidator that has no callback. Otherwise,
 * the greatest usable purchase by compareTo is acknowledged and passed to SetupPurchaseSubscriber
 * together with the helper.
 */
package com.syledor.tapatalkpro.activity.vip

import com.melvodex.iap.IAPManager
import com.melvodex.iap.IAPPurchase
import app.util.StringUtils
import kotlin.jvm.internal.r_2
import rx.Subscriber
import validation.PurchaseValidator

public class VipPurchaseCheckSubscriber(val helper: VipBaseActivityHelper) : Subscriber<Any?>() {
    public override fun onCompleted() {
    }

    public override fun onError(e: Throwable?) {
    }

    public override fun onNext(t: Any?) {
        val purchases: List<IAPPurchase>? = t as List<IAPPurchase>?

        val subscribersOrBuilder = helper.activity
        if (r_2.U(purchases)) {
            PurchaseValidator(subscribersOrBuilder, null).validate(null)
            return
        }
        var preferredPurchase: IAPPurchase? = null
        for (purchase in purchases!!) {
            // Only purchases without an owner or owned by the current user count
            val usable = StringUtils.isEmpty(purchase.payload) ||
                IAPManager.PurchaseHelper.isCurrentUserPurchase(purchase)
            // The strict comparison keeps the first of equal purchases; purchases failing the
            // ownership test are simply skipped.
            if (usable && (preferredPurchase == null || preferredPurchase.compareTo(purchase) < 0)) {
                preferredPurchase = purchase
            }
        }
        // Reached when the list is non-empty but every purchase fails the ownership test.
        if (preferredPurchase == null) {
            PurchaseValidator(subscribersOrBuilder, null).validate(null)
            return
        }
        IAPManager.instance.acknowledgePurchase(
            subscribersOrBuilder,
            preferredPurchase,
        ).compose(subscribersOrBuilder.bindToLifecycle())
            .subscribe(
                SetupPurchaseSubscriber(helper, preferredPurchase),
            )
    }
}
