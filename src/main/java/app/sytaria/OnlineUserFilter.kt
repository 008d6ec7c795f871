/*
 * Maps a UserListResult: when it succeeded and r_2.l0 accepts its users, returns a new successful
 * result holding only users with isOnline set; otherwise returns the input unchanged.
 */
package app.sytaria

import app.api.FeedDataResult
import com.melvodex.base.model.UserBean
import kotlin.jvm.internal.r_2
import rx.functions.Func1

/**
 * Keeps only the online users of a successful result
 */
class OnlineUserFilter : Func1<Any?, Any?> {
    override fun call(result: Any?): Any? {
        // Input of any other type throws ClassCastException.
        val resultData = result as FeedDataResult.UserListResult
        if (resultData.success && r_2.l0(resultData.users)) {
            val users = ArrayList<UserBean>()
            resultData.users.forEach {
                if (it.isOnline)
                    users.add(it)
            }
            val filterResult = FeedDataResult.UserListResult()
            filterResult.success = true
            filterResult.users = ArrayList(users)
            return filterResult
        }
        return resultData
    }
}
