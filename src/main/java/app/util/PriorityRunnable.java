package app.util;

/**
 * Background work with a priority for the app's task pool (AsyncTask): queued work with a higher
 * priority runs first. Subclasses do the work in run() after calling super.run().
 */
public class PriorityRunnable implements Runnable {
    public final int priority;

    public PriorityRunnable(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
    }
}
