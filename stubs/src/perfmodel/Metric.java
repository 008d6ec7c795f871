/*
 * Stand-in for Amazon's APS SDK metrics (com.amazon.android:aps-sdk, which no registry here
 * serves): one metric of a snapshot.
 */
package perfmodel;

public interface Metric {
    boolean isEnabled();

    String key();

    Object value();
}
