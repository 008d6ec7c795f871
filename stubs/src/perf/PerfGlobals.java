/*
 * Stand-in for Amazon's APS SDK metrics (com.amazon.android:aps-sdk, which no registry here
 * serves): what every payload reports about the device, the SDK and the app.
 */
package perf;

import perfmodel.DeviceInfo;
import perfmodel.SDKInfo;

public final class PerfGlobals {
    public static DeviceInfo deviceInfo = new DeviceInfo();
    public static SDKInfo sdkInfo = new SDKInfo();
    public static String appVersion;
}
