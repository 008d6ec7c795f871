package handler

import android.os.Handler
import android.os.Looper
import java.util.concurrent.locks.Lock

/**
 * Runnables posted by way of links in a locked chain: the chain holds each runnable while it is
 * pending, the handler only the link's wrapper, which unlinks the link when it runs.
 */
object SafeHandler {
    /** A handler on the main thread. */
    class CallbackHandler : Handler(Looper.getMainLooper())

    /** One link of the chain; a head link holds no runnable. */
    class RunnableLink(val lock: Lock, val runnable: Runnable?) {
        var next: RunnableLink? = null
        var prev: RunnableLink? = null

        /** What is posted: runs the runnable once the link is out of the chain. */
        val wrapper = Runnable {
            remove()
            runnable?.run()
        }

        fun remove() {
            lock.lock()
            try {
                prev?.next = next
                next?.prev = prev
                prev = null
                next = null
            } finally {
                lock.unlock()
            }
        }
    }
}
