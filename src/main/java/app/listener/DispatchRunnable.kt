/*
 * Runs one of several deferred actions selected by kind, each casting target and payload to the
 * types it needs. Most kinds hand straight off to a static method. Kind 8 applies a loaded
 * drawable to a PostImageView: it sizes the image to fit the view's width and height limits,
 * reveals it, and releases its cache registration.
 */
package app.listener

import android.graphics.drawable.Drawable
import android.support.v4.media.c_2
import android.view.View
import app.image.ImageCacheRegistry
import app.post.PostImageView
import app.util.ErrorLogger
import com.inmobi.media.e2_2
import com.inmobi.media.h8_2
import com.inmobi.media.n6_2
import com.inmobi.media.x6_2
import com.smaato.sdk.core.mvvm.model.AdResponse
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository
import com.smaato.sdk.core.util.fi.Consumer
import com.smaato.sdk.core.violationreporter.AdQualityViolationReporter
import com.smaato.sdk.nativead.view.RendererHelper
import com.smaato.sdk.rewarded.EventListener
import com.smaato.sdk.rewarded.RewardedRequestError
import com.smaato.sdk.rewarded.viewmodel.RewardedAdEventListenerNotifications
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView
import net.pubnative.lite.sdk.utils.PNBitmapDownloader

class DispatchRunnable(
    private val kind: Int,
    private val target: Any,
    private val payload: Any,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> h8_2.a(target as e2_2, payload as h8_2)
            1 -> n6_2.c(target as n6_2, payload as String)
            2 -> x6_2.a(target as Map<*, *>, payload as String)
            3 -> {
                c_2.r(target)
                throw NullPointerException()
            }
            4 -> {
                val consumer = target as Consumer<AdResponse>
                val adResponse = payload as AdResponse
                SmaatoSdkRepository.g(consumer, adResponse)
            }
            5 -> AdQualityViolationReporter.a(target as AdQualityViolationReporter, payload as String)
            6 -> {
                val view = target as View
                val richMediaAdContentView = payload as RichMediaAdContentView
                RendererHelper.a(view, richMediaAdContentView)
            }
            7 -> RewardedAdEventListenerNotifications.h(target as EventListener, payload as RewardedRequestError)
            8 -> {
                val postImageView = target as PostImageView
                val drawable = payload as Drawable
                // Guard so a second delivery for the same view does nothing; isCached is set right
                // after the log below.
                if (postImageView.isCached) return
                val progressBar = postImageView.progressBar
                progressBar.setPercent(100)
                val intrinsicWidth = drawable.intrinsicWidth
                val intrinsicHeight = drawable.intrinsicHeight
                ErrorLogger.log(2, "PostImage", "Width: $intrinsicWidth, height: $intrinsicHeight")
                postImageView.isCached = true
                var maxWidth = postImageView.maxWidth
                // small images are shown at double size
                if (intrinsicWidth <= maxWidth && intrinsicWidth - 1 < 240) {
                    maxWidth = intrinsicWidth * 2
                }
                val imageView = postImageView.imageView
                val containerView = postImageView.containerView
                // Padding of both the image and its container is subtracted from the target width.
                // With zero padding and the 200x100 image, width 400 gives height 100/200*400 =
                // 200.
                var absoluteImgWidth = maxWidth - imageView.paddingStart - imageView.paddingEnd - containerView.paddingStart - containerView.paddingEnd
                var absoluteImgHeight = (intrinsicHeight / intrinsicWidth.toFloat() * absoluteImgWidth).toInt()
                val maxHeight = postImageView.maxHeight
                // If the scaled height exceeds maxHeight, height is clamped and width is
                // recomputed from the aspect ratio: with maxHeight 150, the 200x100 image becomes
                // 300x150.
                if (absoluteImgHeight > maxHeight) {
                    absoluteImgHeight = maxHeight
                    absoluteImgWidth = (intrinsicWidth / intrinsicHeight.toFloat() * absoluteImgHeight).toInt()
                }
                // Hides the progress bar and writes the computed size straight into the image
                // view's existing layout params.
                progressBar.setVisibility(View.GONE)
                imageView.getLayoutParams().width = absoluteImgWidth
                imageView.getLayoutParams().height = absoluteImgHeight
                if (postImageView.isVideoLink) {
                    postImageView.videoIconView.setVisibility(View.VISIBLE)
                }
                val imageKey = postImageView.imageSource.key
                // Removes the registration keyed by this view's hashCode and the image source key
                // once the image is shown.
                ImageCacheRegistry.unregister(postImageView.hashCode(), imageKey)
            }
            else -> PNBitmapDownloader.b(target as PNBitmapDownloader, payload as Exception)
        }
    }
}
