/*
 * Holds a greedy work scheduler, a runnable scheduler and a per-instance map of runnables;
 * ScheduleWorkTask reads the scheduler field.
 */
package work;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.background.greedy.GreedyScheduler;

import java.util.HashMap;

public final class DelayedWorkTracker
{

    public DelayedWorkTracker(GreedyScheduler workScheduler, RunnableScheduler taskRunner)
    {
        scheduler = workScheduler;
        runnableScheduler = taskRunner;
        runnables = new HashMap();
    }

    public static final int DEFAULT_FLAGS;
    public final GreedyScheduler scheduler;
    public final RunnableScheduler runnableScheduler;
    /**
     * Starts empty, and nothing in this class adds to it.
     */
    public final HashMap runnables;

    static 
    {
        DEFAULT_FLAGS = 0;
        // The returned tag is discarded, so only the call itself runs at class load.
        Logger.tagWithPrefix("DelayedWorkTracker");
    }
}
