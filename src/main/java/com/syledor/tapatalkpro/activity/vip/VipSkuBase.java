/*
 * Base for VIP helpers: maps a SkuId to a short plan label and carries a ForumRequests field for
 * subclasses.
 */
package com.syledor.tapatalkpro.activity.vip;

import com.melvodex.iap.SkuId;

import app.util.ForumRequests;

public class VipSkuBase {

    public ForumRequests loadingDialog;

    /**
     * The monthly set is checked first, and its two special SKUs are singled out inside it; e.g. a
     * yearly SKU yields "Yearly", and a SKU in neither set yields "Lifetime".
     */
    public static String getSkuName(SkuId skuId) {
        if (SkuId.MONTHLY_VIP_SKU_SET.contains(skuId)) {
            if (SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE.equals(skuId)) {
                return "MonthlySixFree";
            } else if (SkuId.MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE.equals(skuId)) {
                return "MonthlyThreeFree";
            } else {
                return "Monthly";
            }
        } else if (SkuId.YEARLY_VIP_SKU_SET.contains(skuId)) {
            return "Yearly";
        } else {
            return "Lifetime";
        }
    }
}
