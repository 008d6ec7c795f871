/*
 * Posted runnable that passes the error code to the target's font callback, if set.
 */
package font

import kotlin.jvm.internal.p_2
import typeface.TypefaceLoader

class FontErrorRunnable(
    val target: p_2,
    val error: Int,
) : Runnable {

    override fun run() {
        (target as TypefaceLoader.RequestCallback).fontCallback?.onFontFailed(error)
    }
}
