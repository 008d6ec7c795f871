package font

import android.os.Handler
import kotlin.jvm.internal.p_2
import typeface.TypefaceLoader

class CallbackDispatcher(
    callback: TypefaceLoader.RequestCallback,
    val handler: Handler,
) {
    /**
     * The callback is kept under the type the posted runnables expect.
     */
    val holder: p_2 = callback

    /**
     * Outcomes are always posted to handler, never run inline, so the font callbacks run on the
     * handler's thread.
     */
    fun dispatchResult(result: ResetPasswordResultSubscriber.TrendingAdapter) {
        val status = result.status
        // A status of 0 carries a loaded typeface, any other value is reported as a failure
        val resultOk = status == 0
        if (resultOk) {
            handler.post(TypefaceResultRunnable(holder, result.typeface))
        } else {
            handler.post(FontErrorRunnable(holder, status))
        }
    }
}
