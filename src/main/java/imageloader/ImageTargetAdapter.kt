package imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** A Glide target that hands the loaded bitmap, or null when the load failed, to the listener. */
class ImageTargetAdapter(val listener: Listener) : CustomTarget<Bitmap>() {

    interface Listener {
        fun onImageLoaded(bitmap: Bitmap?)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        listener.onImageLoaded(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        listener.onImageLoaded(null)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
