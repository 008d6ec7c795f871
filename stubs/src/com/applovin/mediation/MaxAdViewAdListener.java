/*
 * Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, which no registry here serves):
 * what an ad view tells its listener.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
