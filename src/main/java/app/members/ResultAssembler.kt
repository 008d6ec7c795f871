/*
 * Rx mapping step that puts the follow-annotated user list into the given result and returns that
 * same result object, keeping the old users when r_2.l0 rejects the list.
 */
package app.members

import app.api.UserListRepository
import com.melvodex.base.model.UserBean
import kotlin.jvm.internal.r_2
import rx.functions.Func1

class ResultAssembler(val result: UserListRepository.UserListResult) : Func1<List<UserBean>, UserListRepository.UserListResult> {

    override fun call(list: List<UserBean>?): UserListRepository.UserListResult {
        if (r_2.l0(list)) {
            result.users = list
        }
        return result
    }
}
