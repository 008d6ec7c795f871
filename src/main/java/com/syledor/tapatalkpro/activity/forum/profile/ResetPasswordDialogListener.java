/*
 * Handles the confirm button of the new-password dialog opened by
 * ForgetPasswordFragment.handleResetResult. It checks the two trimmed entries. When they pass, it
 * shows the fragment's progress dialog and sends SetPasswordAction through the fragment's
 * repository. ResetPasswordResultSubscriber then receives the reply on the main thread.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import app.forum.AppUtils;

import app.account.SetPasswordAction;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ResetPasswordDialogListener implements DialogInterface.OnClickListener {
    public final ForgetPasswordFragment fragment;
    /**
     * These fields come from the dialog layout and are read only when the button is clicked.
     */
    public final EditText passwordInput;
    public final EditText confirmInput;

    public ResetPasswordDialogListener(ForgetPasswordFragment fragment,
                                       EditText password,
                                       EditText confirm) {
        this.fragment = fragment;
        this.passwordInput = password;
        this.confirmInput = confirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String password = AppUtils.getTrimmedText(passwordInput);
        String confirm = AppUtils.getTrimmedText(confirmInput);

        ForgetPasswordFragment f = fragment;
        // The checks run in order: empty, then length, then equality. For example, "abc"/"abc"
        // fails on length, "abcd"/"abce" fails on the mismatch, and "abcd"/"abcd" is sent.
        if (TextUtils.isEmpty(
                password)
                || TextUtils.isEmpty(
                confirm)) {
            // The alert dialog has already closed after the button click, so a failed check leaves
            // only this toast.
            Toast.makeText(
                            f.activity,
                            ""
                                    + f.activity.getResources()
                                    .getString(com.melvodex.trinitunercomv3forums.R.string.tapatalkid_usernameorpassword_empty),
                            Toast.LENGTH_LONG)
                    .show();
        } else if (password.length() >= 4
                && confirm.length()
                >= 4) {
            if (!password.equals(confirm)) {
                Toast.makeText(
                                f.activity,
                                ""
                                        + f.activity.getResources().getString(com.melvodex.trinitunercomv3forums.R.string.tapatalkid_passwordandconfirm),
                                Toast.LENGTH_LONG)
                        .show();
            } else {
                // Only equal entries of four or more characters start a request; the subscriber
                // dismisses this progress dialog.
                f.progressDialog.show();
                // Like the reset request, this is bound to the activity's lifecycle, runs on the
                // IO scheduler and is observed on the main thread.
                Observable.create(new SetPasswordAction(f.repository, password), Emitter.BackpressureMode.BUFFER).compose(f.activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResetPasswordResultSubscriber(f));
            }
        } else {
            Toast.makeText(
                            f.activity,
                            ""
                                    + f.activity.getResources().getString(com.melvodex.trinitunercomv3forums.R.string.tapatalkid_password_length),
                            Toast.LENGTH_LONG)
                    .show();
        }
    }
}
