package app.util;

import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's pool for background work: queued tasks run by priority (a PriorityRunnable's, higher
 * first), tasks of equal priority in the order they came.
 */
public class AsyncTask extends ThreadPoolExecutor {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    /** Idle threads above the core size end after one keepAliveUnit. */
    public AsyncTask(int corePoolSize, int maximumPoolSize, TimeUnit keepAliveUnit, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, 1L, keepAliveUnit, new PriorityBlockingQueue<>(), threadFactory);
    }

    /** Wraps the work as a Task2, the form execute(Task2) takes. */
    @Override
    public <T> Task2<T> newTaskFor(Runnable runnable, T value) {
        return new Task2<>(runnable, value);
    }

    /** Runs the work in its turn; work not made by newTaskFor is wrapped with priority 0 or its own. */
    @Override
    public void execute(Runnable command) {
        super.execute(command instanceof Task2 ? command : new Task2<Void>(command, null) {
            @Override
            protected void setException(Throwable t) {
                super.setException(t);
                if (t instanceof Error) throw (Error) t;
                throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
            }
        });
    }

    /** Queued work with its priority, ordered for the pool's queue. */
    public static class Task2<T> extends FutureTask<T> implements Comparable<Task2<?>> {
        public final int priority;
        private final long sequence = SEQUENCE.getAndIncrement();

        public Task2(Runnable runnable, T value) {
            super(runnable, value);
            this.priority = runnable instanceof PriorityRunnable ? ((PriorityRunnable) runnable).priority : 0;
        }

        @Override
        public int compareTo(Task2<?> other) {
            if (priority != other.priority) {
                return Integer.compare(other.priority, priority);
            }
            return Long.compare(sequence, other.sequence);
        }
    }
}
