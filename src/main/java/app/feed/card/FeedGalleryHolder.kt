/*
 * Binds one gallery item to a recycled row. It sizes the image view from the item's portrait or
 * landscape dimensions, matching the current screen orientation. It then passes an ImageRequest
 * for the item's URL down the j_2.s chain, or shows a theme-dependent placeholder, and sets the
 * title. The theme is read once per holder, so a holder keeps the placeholder variant it was
 * created with.
 */
package app.feed.card

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageRequest
import app.util.StringUtils
import app.util.ThemeUtils
import com.facebook.R
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM
import kotlin.jvm.internal.j_2

class FeedGalleryHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.image)
    val titleView: TextView = view.findViewById(R.id.title)
    val isLightTheme = ThemeUtils.isLightTheme(view.context)
    /**
     * Set before the null check, so bind(null) clears this field while the views keep whatever the
     * previous item put in them.
     */
    var galleryItem: FeedGalleryVM? = null

    fun bind(galleryItem: FeedGalleryVM?) {
        this.galleryItem = galleryItem
        if (galleryItem == null) return

        val outerLandscape = itemView.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        if (outerLandscape) {
            // Layout params are replaced only when the view's current size differs from the
            // target. Before the first layout pass width and height are 0, so a first bind with
            // portraitWidth 300 always sets new params.
            if (imageView.width != galleryItem.portraitWidth || imageView.height != galleryItem.portraitHeight) {
                imageView.layoutParams = LinearLayout.LayoutParams(galleryItem.portraitWidth, galleryItem.portraitHeight)
            }
        } else {
            if (imageView.width != galleryItem.landscapeWidth || imageView.height != galleryItem.landscapeHeight) {
                imageView.layoutParams = LinearLayout.LayoutParams(galleryItem.landscapeWidth, galleryItem.landscapeHeight)
            }
        }
        val contentUrl = galleryItem.imageUrl
        val errorHolder = if (isLightTheme)
            com.melvodex.trinitunercomv3forums.R.drawable.topic_img_placeholder_light
        else
            com.melvodex.trinitunercomv3forums.R.drawable.topic_img_placeholder_dark

        // When the context is a finishing Activity, the j_2.s chain is not called and the
        // placeholder is not set either, so the view keeps its previous image.
        if (!StringUtils.isEmpty(contentUrl) && imageView != null) {
            // skip loading into a finishing activity
            if (imageView.context !is Activity
                || !(imageView.context as Activity).isFinishing
            ) {
                j_2.s(imageView.context).load(ImageRequest(contentUrl, 0))
                    .centerCrop().error(errorHolder).into(imageView)
            }
        } else {
            imageView?.setImageResource(errorHolder)
        }
        titleView.text = galleryItem.title
    }
}
