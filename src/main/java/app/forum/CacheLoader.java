/*
 * Reads and writes cached lists through CacheManager and shows the lists it reads in a
 * notification tab. A CacheReadTask looks up a key on whatever thread runs it and sends the list
 * as a Message to the loader's CacheHandler, which replaces the listener's adapter contents. A
 * CacheWriteTask stores a list under a key. Both tasks and the handler hold the loader weakly and
 * do nothing once it has been collected.
 */
package app.forum;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.cache.CacheManager;
import app.notification.NotificationTabFragment;
import app.ui.BaseActivity;
import app.util.PriorityRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class CacheLoader {
    /**
     * Must be a NotificationTabFragment by the time a non-empty list is delivered, because
     * CacheHandler casts it to that type.
     */
    public CacheListener listener;
    public final Context context;
    public final CacheHandler handler;

    public CacheLoader(BaseActivity baseActivity) {
        // The tasks pass this application context, not the activity, to CacheManager.
        this.context = baseActivity.getApplicationContext();
        // CacheHandler uses Handler's no-argument constructor, so messages are handled on the
        // Looper of the thread that builds this loader, and that thread must have one.
        this.handler = new CacheHandler(this);
    }

    /**
     Delivers cached items read in the background to the listener on the handler's thread.
    */
    public static final class CacheHandler extends Handler {
        public final WeakReference<CacheLoader> loaderRef;

        public CacheHandler(CacheLoader loader) {
            loaderRef = new WeakReference<>(loader);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loaderRef == null || loaderRef.get() == null) {
                return;
            }
            CacheListener listener = loaderRef.get().listener;
            // Holds the list CacheReadTask got from CacheManager, which may be null.
            List cached = (List) msg.obj;
            // The listener is the fragment that shows the cached items
            NotificationTabFragment fragment = (NotificationTabFragment) listener;
            int defaultValue = NotificationTabFragment.DEFAULT_INDEX;
            // A null or empty result leaves the items already shown untouched.
            if (cached != null && cached.size() > 0) {
                fragment.setLoading(true);
                // Clearing before adding replaces the items instead of appending to them. The
                // adapter and fragment are then told to redraw.
                fragment.getAdapter().getItems().clear();
                fragment.getAdapter().getItems().addAll(cached);
                fragment.getAdapter().notifyDataSetChanged();
                fragment.refreshAdapter();
            }
        }
    }

    public interface CacheListener {
    }

    /**
     Reads the cached items for a key and posts them to the handler.
    */
    public static final class CacheReadTask extends PriorityRunnable {

        public final WeakReference<CacheLoader> loaderRef;
        public final String key;

        public CacheReadTask(String key, CacheLoader loader) {
            super(5);
            loaderRef = new WeakReference<>(loader);
            this.key = key;
        }

        @Override
        public final void run() {
            super.run();
            if (loaderRef == null || loaderRef.get() == null) {
                return;
            }
            // The cached value must be an ArrayList or null, otherwise the cast throws.
            ArrayList list = (ArrayList) CacheManager.getInstance(loaderRef.get().context).get(key);
            Message message = loaderRef.get().handler.obtainMessage();
            message.obj = list;
            // Queues the list to the handler, so the fragment is updated on the handler's thread
            // and not on this one.
            loaderRef.get().handler.sendMessage(message);
        }
    }

    /**
     Writes items to the cache under a key.
    */
    public static final class CacheWriteTask extends PriorityRunnable {

        public final WeakReference<CacheLoader> loaderRef;
        public final String key;
        public final ArrayList items;

        public CacheWriteTask(String key, ArrayList items, CacheLoader loader) {
            super(5);
            loaderRef = new WeakReference<>(loader);
            this.key = key;
            this.items = items;
        }

        @Override
        public final void run() {
            super.run();
            if (loaderRef == null || loaderRef.get() == null) {
                return;
            }
            CacheManager.getInstance(loaderRef.get().context).put(key, -1, items);
        }
    }
}
