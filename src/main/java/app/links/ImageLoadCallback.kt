/*
 * Posts vt, built from the weakly held TextView, the image URL and the drawable, onto that view;
 * nothing happens once the view has been collected.
 */
package app.links

import android.graphics.drawable.Drawable
import app.image.ImageLoadListener
import com.applovin.impl.vt

class ImageLoadCallback(val holder: TextViewRef) : ImageLoadListener {
    override fun onLoadStarted(imageUrl: String) {
        // No-op
    }

    override fun onLoaded(obj: Any, imageUrl: String) {
        val drawable = obj as Drawable?

        val textView = holder.textViewRef.get() ?: return

        textView.post(vt(textView, 15, imageUrl, drawable))
    }
}
