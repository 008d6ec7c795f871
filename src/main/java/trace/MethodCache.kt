package trace

import java.lang.reflect.Method

/**
 * One shared MethodSet sits in cache; EMPTY is the set with all three methods null.
 */
object MethodCache {
    /** Cached method set; null until assigned. */
    @JvmField
    var cache: MethodSet? = null

    /** Method set holding no methods. */
    @JvmField
    val EMPTY = MethodSet(null, null, null)

    class MethodSet(
        @JvmField val traceMethod: Method?,
        @JvmField val callerMethod: Method?,
        @JvmField val frameMethod: Method?
    )
}
