package app.preview

import com.bumptech.glide.load.engine.bitmap_recycle.ViewPresenter

/**
 * Presenter that carries a selection flag; subclasses decide how a checked state is applied.
 */
abstract class BasePresenter(view: PreviewView) : ViewPresenter(view) {
    var selected = false
    abstract fun setChecked(z: Boolean)
}
