/*
 * Rx subscriber that calls VipManager.onPurchaseChecked with the stored IAPPurchase on every
 * emitted item and on error. It ignores the emitted value and completion, so the manager goes on
 * the same way whether the observed work emits or fails.
 */
package com.syledor.tapatalkpro.activity.vip;

import rx.Subscriber;

import com.melvodex.iap.IAPPurchase;

public final class VipRestoreSubscriber extends Subscriber {

    public final VipManager helper;
    public final IAPPurchase billingHelper;

    public VipRestoreSubscriber(VipManager vipManager, IAPPurchase iapPurchase) {
        helper = vipManager;
        billingHelper = iapPurchase;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        helper.onPurchaseChecked(billingHelper);
    }

    @Override
    public void onNext(Object booleanResult) {
        helper.onPurchaseChecked(billingHelper);
    }
}
