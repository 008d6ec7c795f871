/*
 * Starts a password reset for the username typed into ForgetPasswordFragment. An empty name shows
 * a toast and sends nothing. Otherwise the progress dialog is shown and ResetPasswordAction runs
 * on the IO scheduler, bound to the activity's lifecycle. ForumResults then receives the result on
 * the main thread.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;
import android.widget.Toast;

import app.forum.AppUtils;

import app.account.ResetPasswordAction;
import app.util.ActivityUtils;
import app.util.StringUtils;

import com.melvodex.trinitunercomv3forums.R;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ForgetPasswordClickListener implements View.OnClickListener {
    public final ForgetPasswordFragment fragment;

    public ForgetPasswordClickListener(ForgetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ForgetPasswordFragment f = fragment;
        String username = AppUtils.getTrimmedText(f.usernameInput);

        // This return comes before the progress dialog is shown, so nothing needs dismissing on
        // this path.
        if (StringUtils.isEmpty(username)) {
            Toast.makeText(
                            f.activity,
                            "" + f.activity.getResources().getString(R.string.register_sgin_empty),
                            Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // ForumResults dismisses the dialog shown here on both success and error.
        f.progressDialog.show();
        ActivityUtils.hideKeyboard(
                f.activity);

        Observable
                .create(new ResetPasswordAction(f.repository, username), Emitter.BackpressureMode.BUFFER)
                .compose(
                        f.activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ForumResults(f));
    }
}
