package app.image

import com.bumptech.glide.load.model.GlideUrl

/** An image of a forum to load with Glide, by its url. */
class ImageRequest(val url: String, val forumId: Int) : GlideUrl(url)
