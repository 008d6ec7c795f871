/*
 * Posts a progress value to a target chosen by kind: kind 0 delegates to m_2.b, and any other kind
 * logs the value and sets it as the percentage on a PostImageView's progress bar.
 */
package app.listener

import app.post.PostImageView
import app.util.ErrorLogger
import com.inmobi.media.m1_2
import com.inmobi.media.m_2

class ProgressRunnable(
    private val value: Int,
    private val kind: Int,
    private val target: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> m_2.b(value, target as m1_2)
            else -> {
                val postImageView = target as PostImageView
                val percentWithTextPB = postImageView.progressBar
                ErrorLogger.log(2, "PostImageView", "progress: $value")
                percentWithTextPB.setPercent(value)
            }
        }
    }
}
