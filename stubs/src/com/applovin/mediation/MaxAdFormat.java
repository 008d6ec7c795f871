/*
 * Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, which no registry here serves):
 * an ad format with its size in dp; only the medium rectangle (300x250) that the app asks for.
 */
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", new AppLovinSdkUtils.Size(300, 250));

    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, AppLovinSdkUtils.Size size) {
        this.label = label;
        this.size = size;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }
}
