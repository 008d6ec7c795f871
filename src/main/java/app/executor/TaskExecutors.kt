/*
 * Provides two shared executors, created on first request and reused after that. One posts work to
 * the main looper, and the other is a thread pool sized from the processor count. Both live in
 * companion fields, so every TaskExecutors type argument shares the same instances.
 */
package app.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Centralized executors for background tasks and main thread callbacks.
 */
class TaskExecutors<V> {
    companion object ExecutorProvider {
        var threadPoolExecutor: ExecutorService? = null
        var mainThreadExecutor: Executor? = null
        var keepAliveSeconds = 1L
        val corePoolSize: Int
        val maxPoolSize: Int

        init {
            val availableProcessors = Runtime.getRuntime().availableProcessors()
            // With 4 processors, the core size is 6 and the maximum is 10.
            corePoolSize = availableProcessors + 2
            maxPoolSize = availableProcessors * 2 + 2
        }

        /**
         * Get the main thread executor (for UI updates)
         */
        fun mainExecutor(): Executor {
            if (mainThreadExecutor == null) {
                mainThreadExecutor = MainThreadExecutor(Handler(Looper.getMainLooper()))
            }
            return mainThreadExecutor!!
        }

        /**
         * Get the shared thread pool (for background tasks)
         */
        fun threadPool(): ExecutorService {
            if (threadPoolExecutor == null) {
                // With an unbounded LinkedBlockingQueue, the pool never starts more than
                // corePoolSize threads. Extra tasks wait in the queue, so maxPoolSize and the
                // one-second keep-alive do not come into play.
                threadPoolExecutor = ThreadPoolExecutor(
                    corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                    LinkedBlockingQueue()
                )
            }
            return threadPoolExecutor!!
        }
    }
}
