/*
 * Hands the forum map of an Rx stream to the category screen's adapter; an error shows an empty
 * map.
 */
package category

import com.melvodex.base.model.MelvodexForum
import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity
import rx.Subscriber

/** Shows each sub-category's forums on the category screen. */
class CategoryForumsSubscriber(val activity: CategoryHorizontalActivity) : Subscriber<Any>() {
    override fun onCompleted() {}

    override fun onError(e: Throwable) {
        activity.adapter?.showForums(emptyMap())
    }

    override fun onNext(o: Any) {
        // The cast is unchecked, so a value of any other type throws here.
        activity.adapter?.showForums(o as Map<String, List<MelvodexForum>>)
    }
}
