/*
 * Stand-in for Amazon's DTB SDK (com.amazon.android:aps-sdk, which no registry here serves): the
 * outcome of a bid request.
 */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
