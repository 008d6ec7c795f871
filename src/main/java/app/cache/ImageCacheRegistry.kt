package app.cache

import android.util.SparseArray

/**
 * The views waiting on an image's download progress: by the image's url, each view's callback
 * under the view's id.
 */
object ImageCacheRegistry {
    val progressCallbacks = HashMap<String, SparseArray<Callback>>()

    /** Drops the view's callback for the url, and the url's entry once no view waits on it. */
    fun remove(id: Int, url: String) {
        val callbacks = progressCallbacks[url] ?: return
        callbacks.remove(id)
        if (callbacks.size() == 0) {
            progressCallbacks.remove(url)
        }
    }

    interface Callback {
        fun onProgress(id: Int, progress: Int)
    }
}
