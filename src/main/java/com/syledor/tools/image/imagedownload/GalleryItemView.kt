/*
 * Displays one gallery image sized to the host width, with a loading indicator shown while the
 * request runs. The init block inflates the layout, shows the indicator and starts the request.
 * ImageLoadListener then calls changeToMode(2) on the indicator if the load fails and hides it if
 * the load succeeds. recycle clears the request held by the image view.
 */
package com.syledor.tools.image.imagedownload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.melvodex.base.view.MelvoDexLoading
import com.melvodex.trinitunercomv3forums.R
import gallery.Recyclable
import java.lang.ref.WeakReference
import kotlin.jvm.internal.j_2
import com.bumptech.glide.request.target.Target as LoadTarget

/**
 * Shows a single gallery image with a loading indicator while it is downloaded.
 */
@SuppressLint("ViewConstructor")
class GalleryItemView(context: Context, hostWidth: Int, imageUrl: String) : FrameLayout(context), Recyclable {

    /**
     * The lookup is deferred until first use, which happens in init after inflate has added the
     * views.
     */
    private val imageViewLazy = lazy {
        this.findViewById<ImageView>(R.id.imageView)
    }
    private val imageView: ImageView
        get() = imageViewLazy.value

    /**
     * The view is held only weakly, so a pending request does not keep it alive.
     */
    class ImageLoadListener(view: GalleryItemView) : RequestListener<Drawable> {
        private val viewRef = WeakReference(view)

        override fun onLoadFailed(e: GlideException?, model: Any?, target: LoadTarget<Drawable>, isFirstResource: Boolean): Boolean {
            val view = viewRef.get()
            if (view != null) {
                view.post { view.loading.changeToMode(2) }
            }
            // Returning false leaves the request to apply the error drawable or the image to the
            // target as usual.
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: LoadTarget<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            val view = viewRef.get()
            if (view != null) {
                view.post { view.loading.visibility = View.GONE }
            }
            return false
        }
    }

    private val loadingLazy = lazy {
        this.findViewById<MelvoDexLoading>(R.id.loading)
    }
    private val loading: MelvoDexLoading
        get() = loadingLazy.value

    /**
     * This block runs after both lazy fields above it are initialized, because Kotlin runs
     * initializers in declaration order; placing it above them would leave them null here.
     */
    init {
        inflate(context, R.layout.layout_gallery_item, this)
        loading.visibility = View.VISIBLE
        j_2.t(this)
                .load(imageUrl)
                .override(hostWidth)
                .listener(ImageLoadListener(this))
                .error(R.drawable.image_broken)
                .into(imageView)
        // Tapping the image finishes the host, so the context must be an Activity or the cast
        // throws.
        imageView.setOnClickListener { (context as Activity).finish() }
    }

    override fun recycle() {
        j_2.t(this).clear(imageView)
    }
}
