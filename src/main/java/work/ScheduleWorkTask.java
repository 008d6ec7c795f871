/*
 * Runnable that logs the id of one work item at debug level and then hands that WorkSpec to the
 * tracker's greedy scheduler. The tracker and spec are fixed when the task is constructed.
 */
package work;

import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

public final class ScheduleWorkTask
    implements Runnable
{

    public ScheduleWorkTask(DelayedWorkTracker delayedworktracker, WorkSpec workItem)
    {
        tracker = delayedworktracker;
        workSpec = workItem;
    }

    @Override
    public final void run()
    {
        Logger logger = Logger.get();
        int flags = DelayedWorkTracker.DEFAULT_FLAGS;
        Object aobj[] = new Object[1];
        aobj[0] = workSpec.id;
        // The %s placeholder is filled from the one-element array, giving "Scheduling work "
        // followed by the spec id.
        logger.debug("DelayedWorkTracker", String.format("Scheduling work %s", aobj));
        // The scheduler method takes varargs, so this schedules just the one spec.
        tracker.scheduler.schedule(workSpec);
    }

    public final DelayedWorkTracker tracker;
    public final WorkSpec workSpec;
}
