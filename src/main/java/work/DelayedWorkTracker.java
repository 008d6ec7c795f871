package work;

import androidx.work.j_2;

import java.util.HashMap;

import scheduling.TaskRunner;

public final class DelayedWorkTracker
{

    public DelayedWorkTracker(WorkScheduler workScheduler, TaskRunner taskRunner)
    {
        scheduler = workScheduler;
        runnableScheduler = taskRunner;
        // Starts empty. A plain HashMap, so concurrent use needs outside locking.
        runnables = new HashMap();
    }

    public static final int DEFAULT_FLAGS;
    public final WorkScheduler scheduler;
    public final TaskRunner runnableScheduler;
    public final HashMap runnables;

    static 
    {
        DEFAULT_FLAGS = 0;
        // Runs once at class load with this tag, and the result is dropped.
        j_2.e("DelayedWorkTracker");
    }
}
