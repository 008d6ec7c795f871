/*
 * Stores each user received from a stream as the fragment's currentUser, which ReplyClickListener
 * later reads for its follow check; errors and completion leave the field unchanged.
 */
package app.message;

import com.melvodex.base.model.UserBean;

import rx.Subscriber;

public final class UserBeanSubscriber extends Subscriber {
    public final PrivateMessageFragment fragment;

    public UserBeanSubscriber(PrivateMessageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable error) {
    }

    @Override
    public final void onNext(Object value) {
        UserBean user = (UserBean) value;
        fragment.currentUser = user;
    }
}
