/*
 * Receives the loaded user for a profile screen. A non-null result replaces the fragment's user,
 * while a null one keeps the previous user. The views are refreshed after either a result or an
 * error.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import com.melvodex.base.model.UserBean;

import rx.Subscriber;

public final class UserInfoSubscriber extends Subscriber {

    public final ProfileFragment fragment;

    public UserInfoSubscriber(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        fragment.refreshViews();
    }

    @Override
    public final void onNext(Object o) {
        UserBean userBean = (UserBean) o;
        if (userBean != null) {
            fragment.userBean = userBean;
        }
        fragment.refreshViews();
    }
}
