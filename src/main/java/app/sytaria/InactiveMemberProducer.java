/*
 * Wraps MemberRepository.getInactiveUsers as an Rx emitter source: each subscription sends the
 * request with the stored params, turns its single reply into one MemberResult, then completes.
 */
package app.sytaria;

import java.util.List;

import app.api.UserListRepository;
import rx.Emitter;
import rx.functions.Action1;

/** Emits one page of the accounts waiting for approval (get_inactive_users), its users as data. */
public final class InactiveMemberProducer implements Action1<Emitter<MemberRepository.MemberResult>> {
    public final MemberRepository repository;
    public final List<Object> params;

    public InactiveMemberProducer(MemberRepository repository, List<Object> params) {
        this.repository = repository;
        this.params = params;
    }

    @Override
    public void call(Emitter<MemberRepository.MemberResult> emitter) {
        repository.getInactiveUsers(params, response -> {
            // success and message come from every reply, so a refused page still reaches the
            // subscriber with the forum's error text; data stays null unless the reply succeeded.
            MemberRepository.MemberResult result = new MemberRepository.MemberResult();
            result.success = response.isSuccess();
            result.message = response.getErrorMessage();
            if (result.success) {
                result.data = UserListRepository.parseUsers(response.getResponse());
            }
            emitter.onNext(result);
            emitter.onCompleted();
        });
    }
}
