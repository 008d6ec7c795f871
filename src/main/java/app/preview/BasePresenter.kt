package app.preview

import com.bumptech.glide.load.engine.bitmap_recycle.c_2

/**
 * Presenter that carries a selection flag; subclasses decide how a checked state is applied.
 */
abstract class BasePresenter(view: PreviewView) : c_2<PreviewView>(view) {
    var selected = false
    /** A page is being fetched. */
    var isLoading = false
    abstract fun setChecked(z: Boolean)

    /** Fetches the first page again, or (loadMore) the next one. */
    abstract fun loadData(loadMore: Boolean)
}
