/*
 * Passes each rx emission, cast to a list of users, to the parent's adapter when r_2.l0 accepts
 * it, then removes full-screen loading; completion and errors are ignored.
 */
package app.follow

import com.melvodex.base.model.UserBean
import java.util.ArrayList
import kotlin.jvm.internal.r_2
import rx.Subscriber

class UserListSubscriber(val parent: FollowListFragment) : Subscriber<Any?>() {
    override fun onCompleted() {}
    override fun onError(e: Throwable) {}
    override fun onNext(t: Any?) {
        val users = t as ArrayList<UserBean>
        if (r_2.l0(users)) {
            val adapter = parent.adapter!!
            adapter.setUsers(users)
            adapter.notifyDataSetChanged()
            adapter.removeFullScreenLoading()
        }
    }

}
