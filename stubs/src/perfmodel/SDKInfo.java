/*
 * Stand-in for Amazon's APS SDK metrics (com.amazon.android:aps-sdk, which no registry here
 * serves): the SDK's version.
 */
package perfmodel;

public final class SDKInfo {
    public String sdkVersion;
}
