package com.melvodex.base.config;

import android.content.Context;

/**
 * The app's feature switches. This build has no remote source for them, so each keeps its default:
 * no purchase dialog opens by itself and no ad count target is set.
 */
public final class FunctionConfig {
    private static final FunctionConfig INSTANCE = new FunctionConfig();

    private FunctionConfig() {
    }

    public static FunctionConfig getFunctionConfig(Context context) {
        return INSTANCE;
    }

    public boolean enableAutoLaunchPurchaseDialog() {
        return false;
    }

    public int getAdsShowingTimesFirstTargetNum() {
        return 0;
    }

    /** The onboarding's interest page offers to skip it. */
    public boolean isOnboardingShowSkip() {
        return true;
    }

    /** No special-day offer runs: the VIP screen shows its usual yearly price and restore link. */
    public boolean isPromoEnabled() {
        return false;
    }
}
