package androidx.privacysandbox.ads.adservices.java.internal

import kotlinx.coroutines.k0_2

/**
 * Wraps a coroutine result in a future that Java callers can listen to.
 */
public object b_2 {
    @JvmStatic
    public fun a(k: k0_2): androidx.concurrent.futures.b_2<Any?> {
        val jc = androidx.concurrent.futures.a_2<Any?>()
        val result = androidx.concurrent.futures.b_2<Any?>(jc)
        jc.b = result
        jc.a = a_2::class.java
        try {
            k.q(`CoroutineAdapterKt$asListenableFuture$1$1`(jc, k))
            // The readable label replaces the class tag only once the completion handler is
            // registered; if registration throws, the future fails with that exception.
            jc.a = ("Deferred" + ".asListenableFuture")
        } catch (exception: Exception) {
            result.c.l(exception)
        }
        return result
    }
}
