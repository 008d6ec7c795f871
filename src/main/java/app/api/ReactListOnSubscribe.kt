package app.api

import com.melvodex.base.model.UserBean
import rx.Emitter
import rx.functions.Action1

/** Emits one page of the users who gave a reaction to a post, or the forum's error. */
class ReactListOnSubscribe(
    private val api: ReactApi,
    private val postId: String,
    private val type: String,
    private val start: Int,
    private val end: Int
) : Action1<Emitter<List<UserBean>>> {
    override fun call(emitter: Emitter<List<UserBean>>) {
        api.getReactList(postId, type, start, end) { response ->
            if (response.isSuccess) {
                emitter.onNext(UserListRepository.parseUsers(response.response))
                emitter.onCompleted()
            } else {
                emitter.onError(Exception(response.errorMessage))
            }
        }
    }
}
