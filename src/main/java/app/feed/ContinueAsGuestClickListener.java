/*
 * Dialog button handler that signs the user into one forum as a guest. On click it shows a
 * connecting message, then runs the guest login on an IO thread through an Rx observable. Each
 * emitted value is handled on the main thread: the handler hides the progress and posts an app
 * event that carries the forum id. The subscription is bound to the activity's lifecycle, so
 * results that arrive after the activity ends are not delivered.
 */
package app.feed;

import android.content.DialogInterface;

import app.ui.BaseActivity;
import app.util.AppEvent2;
import app.forum.order.AppUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.GuestLoginAction;
import com.melvodex.base.network.action.GuestLoginEmitter;
import com.melvodex.trinitunercomv3forums.R;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class ContinueAsGuestClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final ForumStatus forumStatus;

    public ContinueAsGuestClickListener(BaseActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showProgress(activity.getString(R.string.connecting_to_server));

        GuestLoginAction loginAction = new GuestLoginAction(activity, forumStatus);

        // BUFFER mode queues emitted values when the main thread falls behind, rather than
        // dropping them.
        Observable.create(new GuestLoginEmitter(loginAction, true), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Action1() {
                    @Override
                    public final void call(Object o) {
                        activity.hideProgress();

                        // forumStatus must be non-null by this point, because its id is read only
                        // after the login emits.
                        int id = forumStatus.getId();
                        AppEvent2 event = new AppEvent2("com.syledor.tapatalkpro.activity|continue_as_guest");
                        event.put(id, "forumid");

                        AppUtils.postEvent(event);
                    }
                });
    }
}
