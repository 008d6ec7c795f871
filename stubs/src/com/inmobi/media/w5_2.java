/*
 * Stand-in for the InMobi SDK's internals (com.inmobi.monetization:inmobi-ads, which no registry
 * here serves): the tracker that error events are reported to.
 */
package com.inmobi.media;

import android.util.Log;

public class w5_2 {
    public void a(g2_2 event) {
        Log.w("InMobi", event.cause);
    }
}
