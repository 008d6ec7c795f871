/*
 * Stand-in for the AppLovin SDK's internals (com.applovin:applovin-sdk, which no registry here
 * serves): its logger.
 */
package com.applovin.impl.sdk;

import android.util.Log;

public class p_2 {
    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
