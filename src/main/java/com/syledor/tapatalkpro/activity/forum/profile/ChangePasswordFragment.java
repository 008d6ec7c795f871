/*
 * Shows a form for changing the signed-in user's forum password and sends it to the server.
 * onCreateView inflates the layout and caches the views. onActivityCreated runs after it and uses
 * those views: it reads the host ForumActivity's ForumStatus, builds a PasswordRepository and
 * wires the submit button. A click checks the fields, shows the progress dialog and runs
 * SetPasswordAction or ChangePasswordAction off the main thread. ChangePasswordSubscriber gets the
 * reply on the main thread and reads this fragment's public fields to dismiss the dialog and close
 * the screen.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.account.ChangePasswordAction;
import app.account.PasswordRepository;
import app.account.SetPasswordAction;
import app.base.BaseFragment;
import app.forum.AppUtils;
import app.ui.ForumActivity;
import app.util.ActivityUtils;
import app.util.ThemeUtils2;
import app.util.ToastUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.trinitunercomv3forums.R;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePasswordFragment extends BaseFragment {
    /**
     * Created in onActivityCreated and dismissed by ChangePasswordSubscriber, which reaches it
     * through this public field.
     */
    public ProgressDialog progressDialog = null;
    public EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    public TextView oldPasswordLabel, tipText;
    public View submitButton;
    public ForumActivity activity;
    public ForumStatus forumStatus;
    public PasswordRepository repository;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast needs a ForumActivity host; any other activity type throws ClassCastException
        // here.
        activity = (ForumActivity) getActivity();
        forumStatus = activity.getForumStatus();
        repository = new PasswordRepository(activity, forumStatus);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(
                    activity.getResources().getString(R.string.change_password));
        }

        // The tip string is formatted with the forum's host URL as its argument.
        tipText.setText(activity.getString(R.string.forum_register_bottom_tip, forumStatus.melvodexForum.getHostUrl()));
        // Stage 1 forums set a new password without asking for the current one
        if (forumStatus.isTtgStage1()) {
            oldPasswordLabel.setVisibility(View.GONE);
            oldPasswordInput.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(v -> {
            // The old password is read even on stage 1 forums, where its field is hidden; there
            // the checks and the request ignore it.
            String oldPassword = AppUtils.getTrimmedText(oldPasswordInput);
            String newPassword = AppUtils.getTrimmedText(newPasswordInput);
            String confirmPassword = AppUtils.getTrimmedText(confirmPasswordInput);

            // Stage 1 forums need only the two new fields; others also need the current password.
            // Any empty required field stops the submit with a toast.
            if (forumStatus.isTtgStage1()) {
                if (AppUtils.isAnyEmpty(newPassword, confirmPassword)) {
                    ToastUtils.showToast(activity, activity.getString(R.string.tapatalkid_usernameorpassword_empty));
                    return;
                }
            } else {
                if (AppUtils.isAnyEmpty(oldPassword, newPassword, confirmPassword)) {
                    ToastUtils.showToast(activity, activity.getString(R.string.tapatalkid_usernameorpassword_empty));
                    return;
                }
            }

            // The confirmation must equal the new password exactly, case included, or the submit
            // stops here.
            if (!newPassword.equals(confirmPassword)) {
                ToastUtils.showToast(activity, activity.getString(R.string.tapatalkid_passwordandconfirm));
                return;
            }

            // Passwords of three characters or fewer are rejected: "abc" (length 3) fails and
            // "abcd" (length 4) passes.
            if (newPassword.length() <= 3) {
                ToastUtils.showToast(activity, activity.getString(R.string.tapatalkid_password_length));
                return;
            }

            // The keyboard is hidden and the progress dialog shown before the request starts; the
            // subscriber dismisses the dialog on both success and error.
            ActivityUtils.hideKeyboard(activity);
            progressDialog.show();
            Observable<EngineResponse> task;
            if (forumStatus.isTtgStage1()) {
                // BUFFER queues any responses the action emits if the subscriber falls behind.
                task = Observable.create(new SetPasswordAction(repository, newPassword), Emitter.BackpressureMode.BUFFER);
            } else {
                task = Observable.create(new ChangePasswordAction(repository, oldPassword, newPassword), Emitter.BackpressureMode.BUFFER);
            }
            // bindToLifecycle ends the subscription with the activity's lifecycle. The action runs
            // on the IO scheduler, while the subscriber runs on the main thread, where it can
            // touch views and show toasts.
            task.compose(activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ChangePasswordSubscriber(this, newPassword));
        });

        // The button background comes from the activity's theme rather than from the layout.
        submitButton.setBackground(ThemeUtils2.getButtonBackground(activity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view cached here is used by onActivityCreated, which runs after this method.
        View rootView = inflater.inflate(R.layout.layout_forum_change_pwd, container, false);
        oldPasswordLabel = rootView.findViewById(R.id.forum_change_pwd_old_pwd_tv);
        oldPasswordInput = rootView.findViewById(R.id.forum_change_pwd_old_pwd_et);
        newPasswordInput = rootView.findViewById(R.id.forum_change_pwd_new_pwd_et);
        confirmPasswordInput = rootView.findViewById(R.id.forum_change_pwd_new_pwd_confirm_et);
        submitButton = rootView.findViewById(R.id.forum_change_pwd_btn);
        tipText = rootView.findViewById(R.id.forum_change_pwd_info_tip_tv);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled above closes the whole activity rather than going back inside it.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
