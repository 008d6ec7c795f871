/*
 * Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, which no registry here serves):
 * a loaded ad. The stand-in ad view never loads one, so no MaxAd is ever made.
 */
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();
}
