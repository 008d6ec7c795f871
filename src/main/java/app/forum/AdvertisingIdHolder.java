/*
 * Holds the last advertising ID read by the worker thread.
 */
package app.forum;

public final class AdvertisingIdHolder {
    public static String advertisingId;
}
