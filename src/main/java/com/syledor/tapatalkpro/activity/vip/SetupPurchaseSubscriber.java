package com.syledor.tapatalkpro.activity.vip;

import rx.Subscriber;

import com.melvodex.iap.IAPPurchase;

import validation.PurchaseValidator;

/**
 * Each emitted item starts a new PurchaseValidator with billingHelper. Errors and completion are
 * ignored, so a failed setup starts no purchase.
 */
public final class SetupPurchaseSubscriber extends Subscriber {

    public final VipBaseActivityHelper activityHelper;
    public final IAPPurchase billingHelper;

    public SetupPurchaseSubscriber(VipBaseActivityHelper baseActivityHelper,
            IAPPurchase iapPurchase) {
        super();
        activityHelper = baseActivityHelper;
        billingHelper = iapPurchase;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object object) {
        PurchaseValidator asyncTaskWithProgress =
                new PurchaseValidator(activityHelper.activity, null);
        asyncTaskWithProgress.validate(billingHelper);
    }
}
