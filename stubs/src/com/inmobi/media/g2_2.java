/*
 * Stand-in for the InMobi SDK's internals (com.inmobi.monetization:inmobi-ads, which no registry
 * here serves): an error event that wraps its cause.
 */
package com.inmobi.media;

public class g2_2 {
    public final Throwable cause;

    public g2_2(Throwable cause) {
        this.cause = cause;
    }
}
