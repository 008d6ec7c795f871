package weakref;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;

/**
 * Posting through a chain of runnables: the handler gets a ref's wrapper, which holds the ref
 * weakly; the chain (from its head) holds the refs and their runnables. Run, a ref leaves the chain.
 */
public final class WeakRefHandler {
    private WeakRefHandler() {
    }

    /** A handler on the main thread's looper. */
    public static class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }
    }

    public static class RunnableRef {
        public RunnableRef next;
        public RunnableRef prev;
        final Lock lock;
        final Runnable runnable;
        public final Runnable wrapper;

        public RunnableRef(Lock lock, Runnable runnable) {
            this.lock = lock;
            this.runnable = runnable;
            WeakReference<RunnableRef> self = new WeakReference<>(this);
            this.wrapper = () -> {
                RunnableRef ref = self.get();
                if (ref != null) {
                    ref.remove();
                    ref.runnable.run();
                }
            };
        }

        /** Unlinks this ref from its chain, under the chain's lock. */
        void remove() {
            lock.lock();
            try {
                if (prev != null) prev.next = next;
                if (next != null) next.prev = prev;
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
        }
    }
}
