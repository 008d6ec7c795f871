/*
 * Receives the loaded user list for EmailContactActivity and drives both of its list controllers.
 * onNext collects the users' non-empty emails into the activity and replaces its users. It then
 * refreshes the list at index 1 with those users and the list at index 0 with the activity's
 * filtered users. onError shows an empty-search message on whichever list has no rows.
 */
package app.userlist

import app.util.StringUtils
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity
import com.melvodex.base.model.UserBean
import com.melvodex.trinitunercomv3forums.R
import kotlin.jvm.internal.r_2
import rx.Subscriber

class InviteSubscriber(val activity: EmailContactActivity) : Subscriber<Any?>() {

    override fun onCompleted() {}

    override fun onError(e: Throwable?) {
        // Any Exception raised while showing the messages is caught and dropped, so the error does
        // not propagate further from here.
        try {
            val filterController = activity.syncControllers[1]
            val mainController = activity.syncControllers[0]
            if (filterController != null && mainController != null) {
                val filterAdapter = filterController.adapter
                // Each controller is checked on its own, so one list can show the empty message
                // while the other keeps its rows.
                if (filterAdapter == null || filterAdapter.dataList.size <= 0) {
                    filterController.showEmptyMessage(
                        R.drawable.empty_search,
                        filterController.getString(R.string.search_directory_result)
                    )
                }
                val mainAdapter = mainController.adapter
                if (mainAdapter == null || mainAdapter.dataList.size <= 0) {
                    mainController.showEmptyMessage(
                        R.drawable.empty_search, mainController.getString(
                            R.string.search_directory_result
                        )
                    )
                }
            }
        } catch (localException: Exception) {
        }
    }

    override fun onNext(`object`: Any?) {
        val filteredUser = `object` as List<UserBean>?
        if (!r_2.U(filteredUser)) {
            for (userBean in filteredUser!!) {
                if (!StringUtils.isEmpty(userBean.email)) {
                    activity.emails.add(userBean.email)
                }
            }
            activity.users = filteredUser
        }
        activity.updateList(activity.syncControllers[1], activity.users)
        activity.updateList(
            activity.syncControllers[0],
            EmailContactActivity.filterUsers(activity, activity.filteredUsers)
        )
    }
}
