/*
 * Stand-in for Amazon's APS SDK metrics (com.amazon.android:aps-sdk, which no registry here
 * serves): the metric that a payload is built for.
 */
package perfmodel;

public final class PerfSnapshotSerializer {
    public final Metric metric;

    public PerfSnapshotSerializer(Metric metric) {
        this.metric = metric;
    }
}
