package app.sytaria;

import com.melvodex.base.model.UserBean;

import java.util.List;

import app.api.UserListRepository;
import rx.Emitter;
import rx.functions.Action1;

/** Emits one page of the forum's members (get_member_list with the given arguments), or null when the forum refused. */
public final class RecentMemberProducer implements Action1<Emitter<List<UserBean>>> {
    public final MemberRepository repository;
    public final List<Object> params;

    public RecentMemberProducer(MemberRepository repository, List<Object> params) {
        this.repository = repository;
        this.params = params;
    }

    @Override
    public void call(Emitter<List<UserBean>> emitter) {
        repository.getMembers(params, response -> {
            emitter.onNext(response.isSuccess() ? UserListRepository.parseUsers(response.getResponse()) : null);
            emitter.onCompleted();
        });
    }
}
