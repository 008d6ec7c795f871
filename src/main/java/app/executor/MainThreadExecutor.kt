package app.executor

import android.os.Handler
import java.util.concurrent.Executor

/**
 * Executor that posts runnables to the given handler (used for main thread callbacks)
 */
class MainThreadExecutor(val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
        // Returns at once; the command runs later on the handler's thread.
        handler.post(command)
    }
}
