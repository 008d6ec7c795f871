/*
 * Posted runnable that hands the typeface, which may be null, to the target's font callback when
 * one is set.
 */
package font

import android.graphics.Typeface
import kotlin.jvm.internal.p_2
import typeface.TypefaceLoader

class TypefaceResultRunnable(
    val target: p_2,
    val typeface: Typeface?,
) : Runnable {

    override fun run() {
        (target as TypefaceLoader.RequestCallback).fontCallback?.onFontLoaded(typeface)
    }
}
