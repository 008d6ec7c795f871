package mvp

import app.base.BaseFragment
import app.rx.lifecycle.LifecycleTransformer
import com.bumptech.glide.load.engine.bitmap_recycle.c_2
import thread.react.contract.PostReactListPresenter
import thread.react.contract.PostReactListView

/**
 * Base of the reaction list's presenter: its view, a first load, and requests that end with the
 * view's fragment.
 */
abstract class BasePresenter(view: PostReactListView) : c_2<PostReactListView>(view), PostReactListPresenter {
    abstract fun refresh()

    fun <T> bindLifecycle(): LifecycleTransformer<T> = (view as BaseFragment).bindToLifecycle()
}
