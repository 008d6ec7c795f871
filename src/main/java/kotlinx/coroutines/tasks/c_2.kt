/*
 * Awaits a Play services Task. A task that is already complete is resolved at once without
 * suspending: its exception or a CancellationException is thrown, or its result returned.
 * Otherwise a b_2 listener is attached and the coroutine suspends on an l_2 built from the
 * intercepted continuation.
 */
package kotlinx.coroutines.tasks

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.l_2

/**
 * Suspends until the task completes and returns its result.
 */
object c_2 {

  @JvmStatic
  suspend fun <T> a(task: Task<T>): T {
    if (task.isComplete) {
      val result = task.exception
      if (result != null) {
        throw result
      } else if (task.isCanceled) {
        throw CancellationException("Task $task was cancelled normally.")
      } else {
        return task.result
      }
    } else {
      return suspendCoroutineUninterceptedOrReturn { uCont ->
        val cancellable = l_2<T>(1, uCont.intercepted())
        cancellable.r()
        task.addOnCompleteListener(a_2.b, b_2<T>(cancellable))
        cancellable.q()
      }
    }
  }
}
