/*
 * Wraps UserListRepository.getOnlineUsers as an Rx source. Each subscription makes one
 * get_online_users call, and its callback turns the engine response into a UserListResult, emits
 * it and completes.
 */
package app.api;

import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

/** Emits one page of the forum's online users (get_online_users with the given arguments). */
public final class OnlineUsersProducer implements Action1<Emitter<UserListRepository.UserListResult>> {
    public final UserListRepository repository;
    public final List<Object> params;

    public OnlineUsersProducer(UserListRepository repository, List<Object> params) {
        this.repository = repository;
        this.params = params;
    }

    @Override
    public void call(Emitter<UserListRepository.UserListResult> emitter) {
        repository.getOnlineUsers(params, response -> {
            UserListRepository.UserListResult result = new UserListRepository.UserListResult();
            // A failed call is emitted as a result with success false and the engine's message,
            // never through onError, so subscribers must check success. The users field stays null
            // in that case.
            result.success = response.isSuccess();
            if (result.success) {
                result.users = UserListRepository.parseUsers(response.getResponse());
            } else {
                result.message = response.getErrorMessage();
            }
            emitter.onNext(result);
            emitter.onCompleted();
        });
    }
}
