package app.task;

/** A piece of work that runs off the main thread; run() does it and returns when it is done. */
public abstract class BackgroundTask {
    public abstract void run();
}
