package app.upload

import app.media.UploadItem
import com.melvodex.base.forum.ForumStatus

/** Takes the files picked on a screen (view) and uploads them for the forum (host). */
abstract class BaseUploadHelper<V>(@JvmField var view: V?) {
    @JvmField
    var host: ForumStatus? = null

    /** The helper lets go of its screen. */
    open fun reset() {
        view = null
    }

    abstract fun onItemsAdded(i: Int, vararg items: UploadItem)

    abstract fun processItems(uriList: List<UploadItem>)
}
