package app.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its request on a worker thread; when the request's run() has returned, onTaskFinished hears
 * it on that same thread.
 */
public abstract class LoadTask extends TaskHandler {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    public BackgroundTask request;

    public void setRequest(BackgroundTask request) {
        this.request = request;
    }

    public void start() {
        final BackgroundTask task = request;
        WORKERS.execute(() -> {
            boolean successful = true;
            try {
                task.run();
            } catch (RuntimeException e) {
                successful = false;
            }
            onTaskFinished(task, successful);
        });
    }
}
