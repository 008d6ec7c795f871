/*
 * Stand-in for Amazon's DTB SDK (com.amazon.android:aps-sdk, which no registry here serves): why a
 * bid request failed.
 */
package com.amazon.device.ads;

public final class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
