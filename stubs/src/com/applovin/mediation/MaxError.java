/*
 * Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk, which no registry here serves):
 * why an ad did not load.
 */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
