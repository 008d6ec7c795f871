/*
 * Rx subscriber that hands its stored request and IAPPurchase to PurchaseRequest.onPurchaseChecked
 * when the observed work either emits or fails; it never reads the emitted value.
 */
package com.syledor.tapatalkpro.activity.vip;

import rx.Subscriber;

import com.melvodex.iap.IAPPurchase;

public final class VipCheckSubscriber extends Subscriber {

    public final PurchaseRequest helper;
    public final IAPPurchase billingHelper;

    public VipCheckSubscriber(PurchaseRequest purchaseRequest, IAPPurchase iapPurchase) {
        helper = purchaseRequest;
        billingHelper = iapPurchase;
    }

    @Override
    public void onCompleted() {
    }

    /**
     * An error takes the same path as an item, so the flow goes on even if the check fails.
     */
    @Override
    public void onError(Throwable e) {
        PurchaseRequest.onPurchaseChecked(helper, billingHelper);
    }

    @Override
    public void onNext(Object booleanResult) {
        PurchaseRequest.onPurchaseChecked(helper, billingHelper);
    }
}
