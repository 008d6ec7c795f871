/*
 * Pairs a BaseActivity with the VipSkuBase state; SetupPurchaseSubscriber hands that activity to
 * PurchaseValidator.
 */
package com.syledor.tapatalkpro.activity.vip;

import app.ui.BaseActivity;

public final class VipBaseActivityHelper extends VipSkuBase {
    public final BaseActivity activity;

    public VipBaseActivityHelper(BaseActivity baseActivity) {
        activity = baseActivity;
    }
}
