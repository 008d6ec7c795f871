package category

import com.syledor.tapatalkpro.directory.search.CategoryActivity
import rx.Subscriber

/** After a follow or unfollow from a category's list, the rows are drawn again to show it. */
class FollowResultSubscriber(val activity: CategoryActivity) : Subscriber<Any>() {
    override fun onCompleted() {}

    override fun onError(e: Throwable) {}

    override fun onNext(changed: Any) {
        activity.adapter?.notifyDataSetChanged()
    }
}
