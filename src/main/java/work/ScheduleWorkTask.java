package work;

import androidx.work.j_2;

import model.WorkItem;

/**
 * Runnable that hands the captured work item to the tracker's scheduler each time it runs.
 */
public final class ScheduleWorkTask
    implements Runnable
{

    public ScheduleWorkTask(DelayedWorkTracker delayedworktracker, WorkItem workItem)
    {
        tracker = delayedworktracker;
        workSpec = workItem;
    }

    @Override
    public final void run()
    {
        j_2 logger = j_2.c();
        int flags = DelayedWorkTracker.DEFAULT_FLAGS;
        Object aobj[] = new Object[1];
        aobj[0] = workSpec.id;
        String.format("Scheduling work %s", aobj);
        logger.a();
        // Scheduling happens through the tracker's shared scheduler, not one owned by this task.
        tracker.scheduler.schedule(workSpec);
    }

    public final DelayedWorkTracker tracker;
    public final WorkItem workSpec;
}
