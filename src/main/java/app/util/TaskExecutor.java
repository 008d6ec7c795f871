/*
 * Keeps one lazily created pool, sized from the processor count, and hands tasks to it through
 * execute; PoolThreadFactory names and sets up each pool thread.
 */
package app.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
    
    /**
     * Set from availableProcessors when the class loads; the constructor replaces a non-positive
     * value with 2 before sizing the pool.
     */
    public static int cpuCount;
    
    public static final TimeUnit keepAliveUnit;
    
    public static TaskExecutor instance;
    
    public static final int maxPoolSize;
    
    public final AsyncTask executor;
    
    static {
        keepAliveUnit = TimeUnit.SECONDS;
        cpuCount = Runtime.getRuntime().availableProcessors();
        maxPoolSize = 15;
    }
    
    public TaskExecutor() {
        if (TaskExecutor.cpuCount <= 0) {
            TaskExecutor.cpuCount = 2;
        }
        // One core thread more than the processor count, e.g. 4 processors give 5 core threads,
        // with at most maxPoolSize (15) in total.
        int corePoolSize = TaskExecutor.cpuCount + 1;
        this.executor = new AsyncTask(corePoolSize, TaskExecutor.maxPoolSize, TaskExecutor.keepAliveUnit, new PoolThreadFactory());
    }
    
    public static TaskExecutor getInstance() {
        // The first call creates the executor, and later calls return that same object.
        if (TaskExecutor.instance == null) {
            TaskExecutor.instance = new TaskExecutor();
        }
        return TaskExecutor.instance;
    }
    
    public final void execute(AsyncTask.Task2 task2) {
        this.executor.execute(task2);
    }
    
    public static final class PoolThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber;
        public final ThreadGroup group;
        public final String namePrefix;
        public final int priority;
        public final AtomicInteger threadNumber;
        
        static {
            poolNumber = new AtomicInteger(1);
        }
        
        public PoolThreadFactory() {
            this.threadNumber = new AtomicInteger(1);
            this.priority = 5;
            this.group = Thread.currentThread().getThreadGroup();
            // Each factory takes the next pool number, so the first one names its threads
            // Chat-Pool-1-thread-1, Chat-Pool-1-thread-2 and so on.
            this.namePrefix = "Chat-Pool-" + PoolThreadFactory.poolNumber.getAndIncrement() + "-thread-";
        }
        
        @Override
        public final Thread newThread(Runnable runnable) {
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status from its creator, so it is cleared here;
            // priority 5 equals Thread.NORM_PRIORITY.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            thread.setPriority(this.priority);
            return thread;
        }
    }
}
