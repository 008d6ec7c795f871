package app.os;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.locks.Lock;

/**
 * A doubly linked list of delayed tasks. Callers link nodes under the shared lock and post a
 * node's task on a TaskHandler.
 */
public final class TaskChain {

    public static final class Node {
        public final Lock lock;
        public final Runnable task;
        public Node next;
        public Node previous;

        public Node(Lock lock, Runnable task) {
            this.lock = lock;
            this.task = task;
        }
    }

    /** Runs the posted tasks on the main thread. */
    public static final class TaskHandler extends Handler {
        public TaskHandler() {
            super(Looper.getMainLooper());
        }
    }
}
