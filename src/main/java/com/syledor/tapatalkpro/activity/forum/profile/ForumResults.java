/*
 * Receives the password reset result on the main thread for ForgetPasswordFragment. It dismisses
 * the fragment's progress dialog and passes the result to handleResetResult. Request errors, and
 * exceptions thrown while handling a result, end silently with no message to the user.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import app.account.PasswordRepository;

import rx.Subscriber;

public final class ForumResults extends Subscriber<PasswordRepository.PasswordResetResult> {
    public final ForgetPasswordFragment fragment;

    public ForumResults(ForgetPasswordFragment fragment) {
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
    public void onNext(PasswordRepository.PasswordResetResult result) {
        ForgetPasswordFragment f = fragment;
        try {
            f.progressDialog.dismiss();
            // This runs only after the dismiss succeeds, so an exception from the dismiss also
            // skips the result handling.
            ForgetPasswordFragment.handleResetResult(f, result);
        } catch (Exception ignored) {
        }
    }
}
