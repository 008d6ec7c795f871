/*
 * Stand-in for Amazon's APS SDK metrics (com.amazon.android:aps-sdk, which no registry here
 * serves): the device a payload describes.
 */
package perfmodel;

public final class DeviceInfo {
    public String os = "android";
    public String dp;
    public String pcv;
    public String pc;
    public String ds;
    public String dt;
    public String ct;
}
