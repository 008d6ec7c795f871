package app.norranix

import app.rx.lifecycle.LifecycleTransformer
import com.melvodex.base.cache.dao.entity.Sytaria

/**
 * The screen that a SytariaManager works for: its streams are bound to the screen's lifecycle
 * through presenter, and a changed tab or list state reaches it through onTabChanged.
 */
interface OnResolveResult {
    val presenter: LifecycleTransformer<Sytaria>?

    fun onTabChanged(position: Int)
}
