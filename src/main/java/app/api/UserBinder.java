/*
 * Chains two asynchronous steps into one Observable. First a forum token is fetched for the
 * forum's id, then that token is used to bind the user, and true is emitted once the user is
 * bound. A failure in either step ends the stream with an error.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class UserBinder {

    public final Context context;

    public UserBinder(Activity activity) {
        context = activity;
    }

    public final Observable<Boolean> bindUser(final ForumStatus forumStatus) {
        int forumId = forumStatus.getId();

        // Emissions from the token step are observed on the io scheduler, so the bind action
        // created inside flatMap starts from an io thread.
        return Observable.create(
                new ConnectionEmitterAction(this, forumId),
                Emitter.BackpressureMode.BUFFER
        )
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(String object) {
                        return Observable.create(
                                new UserBindAction(UserBinder.this, forumStatus, object),
                                Emitter.BackpressureMode.BUFFER
                        );
                    }
                })
                ;
    }
}
