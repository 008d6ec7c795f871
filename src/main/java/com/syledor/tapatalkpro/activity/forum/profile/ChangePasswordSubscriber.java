/*
 * Handles the server reply to a password change or set request started by ChangePasswordFragment,
 * on the main thread. On success it stores the new password on the forum record, saves the record
 * through FollowManager, posts a new login request for the forum and closes the activity. A failed
 * reply shows the server's error message and leaves the form open for another try.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.widget.Toast;

import app.account2.FollowManager;
import app.forum.order.AppUtils;
import app.util.ActivityUtils;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.trinitunercomv3forums.R;

import rx.Subscriber;

public final class ChangePasswordSubscriber extends Subscriber<EngineResponse> {
    public final ChangePasswordFragment fragment;
    public final String newPassword;

    public ChangePasswordSubscriber(ChangePasswordFragment fragment, String newPassword) {
        this.fragment = fragment;
        this.newPassword = newPassword;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // An error only dismisses the dialog; no message is shown and the form stays open.
        fragment.progressDialog.dismiss();
    }

    @Override
    public void onNext(EngineResponse result) {
        ChangePasswordFragment f = fragment;
        f.progressDialog.dismiss();
        if (result.isSuccess()) {
            f.forumStatus.melvodexForum.setUnEncodePassword(newPassword.trim(), f.forumStatus.isSupportMd5());
            // The forum record is updated with the new password before it is saved here and before
            // the login request is posted.
            FollowManager.Holder.INSTANCE.updateForum(f.forumStatus.melvodexForum);
            Toast.makeText(f.activity, f.activity.getResources().getString(R.string.tapatalkid_changepassword_success), Toast.LENGTH_LONG).show();
            ActivityUtils.hideKeyboard(f.activity);
            AppUtils.postLoginRequest(f.forumStatus.getId());
            f.activity.finish();
        } else {
            Toast.makeText(f.activity, result.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
