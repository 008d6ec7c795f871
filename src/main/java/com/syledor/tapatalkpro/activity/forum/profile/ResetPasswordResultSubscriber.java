/*
 * Receives the set-password reply at the end of a reset. It dismisses the progress dialog and
 * shows either a success toast or the server's error. The activity closes after any reply,
 * successful or not. A request error only dismisses the dialog and leaves the activity open, and
 * exceptions on either path are swallowed.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Subscriber;

public final class ResetPasswordResultSubscriber extends Subscriber<EngineResponse> {
    public final ForgetPasswordFragment fragment;

    public ResetPasswordResultSubscriber(ForgetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        try {
            fragment.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNext(EngineResponse result) {
        ForgetPasswordFragment f = fragment;
        try {
            f.progressDialog.dismiss();
            if (result.isSuccess()) {
                app.util.ToastUtils.showToast(
                        f.activity.getResources().getString(com.melvodex.trinitunercomv3forums.R.string.tapatalkid_changepassword_success));
            } else {
                app.util.ToastUtils.showToast(result.getErrorMessage());
            }

            // This also runs for failed replies, so a rejected password ends the flow as well.
            f.activity.finish();
        } catch (Exception ignored) {
        }
    }
}
