/*
 * Forwards a PixelCopy completion result, with the shared flag and sink, to eb_2.a.
 */
package app.listener

import android.view.PixelCopy
import com.inmobi.media.eb_2
import kotlin.jvm.internal.Ref

class PixelCopyCallback(
    private val flag: Ref.BooleanRef,
    private val sink: eb_2,
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(result: Int) {
        eb_2.a(flag, sink, result)
    }
}
