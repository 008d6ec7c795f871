/*
 * Records Glide LoadPath objects under a key built from the data, decoded and transcoded classes.
 * A null path is stored as the shared EMPTY_PATH, so that class combination is still recorded as
 * an entry.
 */
package app.resource

import cache.key.LoadPathKey
import com.bumptech.glide.load.engine.DecodePath
import com.bumptech.glide.load.engine.LoadPath
import kotlin.jvm.internal.n_2
import q.b_2
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference

class LoadPathCache {
    @JvmField
    val loadPaths: b_2<LoadPathKey, LoadPath<*, *, *>> =
        b_2<LoadPathKey, LoadPath<*, *, *>>()

    @JvmField
    val pendingKey: AtomicReference<LoadPathKey> = AtomicReference<LoadPathKey>()

    fun putLoadPath(
        dataClass: Class<*>,
        decodedClass: Class<*>,
        transcodedClass: Class<*>,
        path: LoadPath<*, *, *>?,
    ) {
        // Each put holds the loadPaths monitor, so concurrent puts do not interleave.
        synchronized(loadPaths) {
            loadPaths.put(
                LoadPathKey(
                    dataClass,
                    decodedClass,
                    transcodedClass
                ),
                path ?: LoadPathCache.EMPTY_PATH
            )
        }
    }

    companion object {
        /**
         * A single shared placeholder that uses Any for all three classes and one DecodePath with
         * an empty decoder list.
         */
        @JvmField
        val EMPTY_PATH: LoadPath<*, *, *> =
            LoadPath<Any, Any, Any>(
                (Any::class.java), (Any::class.java),
                (Any::class.java),
                listOf<DecodePath<Any, Any, Any>>(
                    DecodePath<Any, Any, Any>(
                        (Any::class.java), (Any::class.java),
                        (Any::class.java), Collections.emptyList(), n_2(),
                        null
                    )
                ),
                null
            )
    }
}
