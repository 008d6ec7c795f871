/*
 * Stand-in for Amazon's DTB SDK (com.amazon.android:aps-sdk, which no registry here serves): a
 * bid. The stand-in request never wins one, so none is made.
 */
package com.amazon.device.ads;

public class DTBAdResponse {
}
