/*
 * Lets the user change the email of their forum account. onCreateView inflates the form and keeps
 * its views in fields; onActivityCreated, which runs after it, sets up the repository, progress
 * dialog, action bar and submit handler. On submit the trimmed password and address are checked
 * for emptiness, then ChangeEmailAction runs on an I/O thread and its result arrives on the main
 * thread. A success message closes the host activity, while a failed reply or an exception only
 * shows a toast and leaves the form open.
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.account.ChangeEmailAction;
import app.account.PasswordRepository;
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
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen for changing the forum account's email, confirmed by the password. The host must be a
 * ForumActivity.
 */
public class ChangeEmailFragment extends BaseFragment {
    public ProgressDialog progressDialog = null;
    public EditText passwordInput, emailInput;
    public TextView tipText;
    public View submitButton;
    public ForumActivity activity;
    public ForumStatus forumStatus;
    public PasswordRepository repository;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status is fetched once here and shared by the tip text and the repository passed to
        // ChangeEmailAction.
        activity = (ForumActivity) getActivity();
        forumStatus = activity.getForumStatus();
        repository = new PasswordRepository(activity, forumStatus);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(activity.getResources().getString(R.string.change_email));
        }

        // The tip names the forum's host address.
        tipText.setText(activity.getString(R.string.forum_register_bottom_tip, forumStatus.melvodexForum.getHostUrl()));
        // Both fields must be filled; the forum checks the password and the address.
        submitButton.setOnClickListener(v -> {
            String password = AppUtils.getTrimmedText(passwordInput);
            String email = AppUtils.getTrimmedText(emailInput);
            if (AppUtils.isAnyEmpty(password, email)) {
                // An empty field stops here with a toast, before the keyboard is hidden or any
                // request is sent.
                ToastUtils.showToast(activity, activity.getString(R.string.register_sgin_empty));
                return;
            }

            ActivityUtils.hideKeyboard(activity);
            // The dialog stays up until onNext or onError dismisses it; onCompleted does nothing
            // with it.
            progressDialog.show();
            // bindToLifecycle ties the request to the host activity, so its callbacks stop once
            // the activity's lifecycle ends and cannot reach a finished screen.
            Observable.create(new ChangeEmailAction(repository, password, email), Emitter.BackpressureMode.BUFFER)
                    .compose(activity.<EngineResponse>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<EngineResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            // Some exceptions carry no message, so the exception's own string is
                            // shown instead of an empty toast.
                            String message = e.getMessage() != null ? e.getMessage() : e.toString();
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(EngineResponse result) {
                            progressDialog.dismiss();
                            // On success the screen closes; on failure the forum's message shows and
                            // the screen stays open for another try.
                            if (result.isSuccess()) {
                                Toast.makeText(activity, activity.getString(R.string.forum_email_changed), Toast.LENGTH_LONG).show();
                                activity.finish();
                            } else {
                                Toast.makeText(activity, result.getErrorMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        });

        submitButton.setBackground(ThemeUtils2.getButtonBackground(activity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.layout_forum_change_email, container, false);
        passwordInput = rootView.findViewById(R.id.forum_change_email_pwd_et);
        emailInput = rootView.findViewById(R.id.forum_change_email_et);
        submitButton = rootView.findViewById(R.id.forum_change_email_btn);
        tipText = rootView.findViewById(R.id.forum_change_email_info_tip_tv);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the whole host activity, not just this fragment.
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
