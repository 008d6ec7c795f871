/*
 * Two extensions that obtain a continuation through b_2 and pass it to r_2.B0 with a successful
 * Unit result. If any step throws, the exception is first delivered to the given continuation and
 * then rethrown.
 */
package coroutines

import ef.p_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.r_2
import app.forum.order.b_2

fun Continuation<Unit>.resumeUnitOrFail(unitManager: Continuation<*>) {
    try {
        val intercepted = b_2.e0(this)
        r_2.B0(null, Result.success(Unit), intercepted)
    } catch (exception: Throwable) {
        unitManager.resumeWithException(exception)
        throw exception
    }
}

fun <T> p_2.startCoroutine(value: T, completion: Continuation<Any>) {
    try {
        val intercepted = b_2.e0(b_2.M(this, value, completion))
        r_2.B0(null, Result.success(Unit), intercepted)
    } catch (exception: Throwable) {
        completion.resumeWithException(exception)
        throw exception
    }
}
