/*
 * Filters the activity's users by a search keyword and pushes the result into its list
 * controllers. The mapping call stores the keyword in the activity and returns the users that
 * match it. The action call then updates the filtered list and refreshes the list at index 0.
 */
package app.userlist

import app.util.StringUtils
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity
import com.melvodex.base.model.UserBean
import kotlin.jvm.internal.r_2
import rx.functions.Action1
import rx.functions.Func1

class InviteSearchFilter(val activity: EmailContactActivity) : Action1<List<UserBean>?>, Func1<Any?, Any?> {

    override fun call(o: Any?): Any {
        val value = o as String
        val filterusers = ArrayList<UserBean>()
        activity.searchKeyword = value
        for (userBean in activity.users) {
            val username = if (!StringUtils.isEmpty(userBean.tapaUsername)) {
                userBean.tapaUsername
            } else userBean.userName
            if (username != null && username.startsWith(value)) {
                filterusers.add(userBean)
            } else if (userBean.email != null && userBean.email.contains(value)) {
                filterusers.add(userBean)
            }
        }
        return filterusers
    }

    override fun call(filterusers: List<UserBean>?) {
        // The filtered users are kept only when r_2.U reports false, but index 0 is refreshed
        // either way.
        if (r_2.U(filterusers)) {
            activity.updateList(activity.syncControllers[1], filterusers as List<UserBean?>?)
        } else {
            activity.filteredUsers = filterusers
        }
        activity.updateList(activity.syncControllers[0], activity.filteredUsers as List<UserBean?>?)
    }
}
