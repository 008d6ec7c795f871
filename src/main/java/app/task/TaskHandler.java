package app.task;

/** Hears that a background task has finished, and whether it ran without throwing. */
public abstract class TaskHandler {
    public abstract void onTaskFinished(BackgroundTask task, boolean successful);
}
