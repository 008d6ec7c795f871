/*
 * Completion listener that resumes a waiting continuation with a Task's outcome. An exception is
 * checked first, then cancellation leads to m(null), and otherwise the task result is resumed.
 */
package kotlinx.coroutines.tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.k_2
import kotlinx.coroutines.l_2

class b_2<TResult>(continuation: l_2<TResult>) : OnCompleteListener<TResult> {
  val b: k_2<TResult> = continuation

  override fun onComplete(task: Task<TResult>) {
    val exception = task.exception
    when {
      exception != null -> b.resumeWithException(exception)
      task.isCanceled -> b.m(null)
      else -> b.resume(task.result)
    }
  }
}
