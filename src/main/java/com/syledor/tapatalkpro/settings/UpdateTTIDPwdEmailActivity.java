/*
 * Lets a signed-in user set or change their account password, or view their email, with the form
 * chosen by the view_type extra. start launches the screen, and onCreate shows the fields for that
 * type and reads the stored login type to pick up a Facebook or Google token. The save button's
 * listener calls validateAndSubmit, which checks the inputs, builds a request with encoded
 * passwords and hands it to performUpdate. performUpdate runs the request off the main thread and
 * reports the outcome. The Facebook callback manager and token tracker are created only for
 * Facebook logins and are fed results or stopped when present.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import api.TidApiClient;
import api.TidRequestOnSubscribe;
import app.settings.FacebookTokenTracker;
import app.settings.VerifyMelvodexIdClickListener;
import app.ui.BaseActivity;
import app.forum.DrawableUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.trinitunercomv3forums.R;

import ads.AppUtils;

import crypt.PasswordEncoder;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.session.UserSession;

import java.util.HashMap;

/**
 * Sets or changes the Melvodex ID password, or shows the account email, depending on the
 * "view_type" extra.
 */
public class UpdateTTIDPwdEmailActivity extends BaseActivity {

    public UpdateTTIDPwdEmailActivity activity;
    /**
     * Types 1 and 2 start for a result with request code 10001 so the caller learns when a
     * password was saved; any other type opens without a result.
     */
    public static void start(Activity activity, int viewType) {
        Intent intent = new Intent(activity, UpdateTTIDPwdEmailActivity.class);
        intent.putExtra("view_type", viewType);

        if (viewType == 2 || viewType == 1) {
            activity.startActivityForResult(intent, 10001);
        } else {
            activity.startActivity(intent);
        }
        app.forum.AppUtils.animateActivityIn(activity);
    }

    public ProgressDialog progressDialog;
    public View oldPasswordLayout;
    public View newPasswordLayout;
    public View confirmPasswordLayout;
    public View emailLayout;
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public EditText emailInput;
    public View saveButton;
    // 1: set password, 2: change password, 3: email
    public int viewType;
    public String oauthToken = "";
    public String oauthProvider = "";
    public String accountEmail = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_change_pw_email);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 2 (change password). If there is no intent at all,
            // viewType stays 0, no branch below changes visibility and the title reads password.
            viewType = intent.getIntExtra("view_type", 2);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(viewType == 3 ? R.string.email : R.string.password);
        }

        oldPasswordLayout = findViewById(R.id.layout_old_password);
        newPasswordLayout = findViewById(R.id.layout_new_password);
        confirmPasswordLayout = findViewById(R.id.layout_confirm_password);
        emailLayout = findViewById(R.id.layout_email);
        oldPasswordInput = findViewById(R.id.et_old_password);
        newPasswordInput = findViewById(R.id.et_new_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        emailInput = findViewById(R.id.et_email);
        saveButton = findViewById(R.id.tv_save);
        // The old password is asked for only when changing it (type 2); type 1 needs just the new
        // and confirm fields, and type 3 shows only the email field prefilled from the session.
        if (viewType == 1) {
            oldPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
        } else if (viewType == 2) {
            oldPasswordLayout.setVisibility(View.VISIBLE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
        } else if (viewType == 3) {
            oldPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            UserSession userSession = UserSession.getInstance();
            emailInput.setText(userSession.getEmail());
        }
        saveButton.setOnClickListener(new VerifyMelvodexIdClickListener(this));
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));
        // The stored login type decides which OAuth token goes with a set-password request. With
        // no stored value it defaults to SIGN_IN, and valueOf throws IllegalArgumentException for
        // a string that names no constant.
        TIDSignActionType tiDSignActionType = TIDSignActionType.valueOf(UserSession.getInstance().preferences.getString("tapatalkid_login_type", TIDSignActionType.SIGN_IN.toString()));
        accountEmail = UserSession.getInstance().getEmail();
        // Only Facebook and Google logins fill oauthProvider and oauthToken; for any other type
        // both stay empty strings, and a missing token or account also leaves oauthToken empty.
        if (tiDSignActionType == TIDSignActionType.FACEBOOK_CONNECT) {
            oauthProvider = "facebook";
            callbackManager = CallbackManager.Factory.create();
            accessTokenTracker = new FacebookTokenTracker(this);
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                oauthToken = accessToken.getToken();
            }
        } else if (tiDSignActionType == TIDSignActionType.GOOGLE_CONNECT) {
            oauthProvider = "google";
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            if (account != null) {
                oauthToken = account.getIdToken();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The tracker exists only for Facebook logins, so the null check covers every other login
        // type.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the Facebook SDK callback manager, which exists only for Facebook
        // logins.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public CallbackManager callbackManager;
    public FacebookTokenTracker accessTokenTracker;


    /**
     * forget selects the request that is built: true sends the new password with the OAuth
     * provider, token and account email in place of the old password, while false sends the old
     * and new passwords. The checks run in order, and the first failure shows a toast and returns
     * without sending any request.
     */
    public static void validateAndSubmit(UpdateTTIDPwdEmailActivity activity, boolean forget) {

        String oldPassword = AppUtils.getTrimmedText(activity.oldPasswordInput);
        String newPassword = AppUtils.getTrimmedText(activity.newPasswordInput);
        String confirmPassword = AppUtils.getTrimmedText(activity.confirmPasswordInput);
        if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword)) {
            ToastUtils.showToast(activity.activity, R.string.tapatalkid_confirmpassword_empty);
            return;
        }

        // Only the change path needs the old password; an empty one shows the same toast as empty
        // new or confirm fields.
        if (!forget && StringUtils.isEmpty(oldPassword)) {
            ToastUtils.showToast(activity.activity, R.string.tapatalkid_confirmpassword_empty);
            return;
        }

        if (!confirmPassword.equals(newPassword)) {
            ToastUtils.showToast(activity.activity, R.string.confirm_password_error);
            return;
        }

        // Passwords of five characters or fewer are refused: 'abc12' (5) fails and 'abc123' (6)
        // passes.
        if (newPassword.length() <= 5 || confirmPassword.length() <= 5) {
            ToastUtils.showToast(activity.activity, R.string.tapatalkid_password_length);
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showToast(activity.activity, R.string.tapatalkid_passwordandconfirm);
            return;
        }
        TidApiClient api = new TidApiClient(activity.activity);
        Observable<TidApiClient.Result> observable = null;
        if (forget) {
            // Both password fields go through PasswordEncoder.encode, and the OAuth values come
            // from onCreate, so they may be empty strings.
            HashMap params = new HashMap<>();
            params.put("new_password", PasswordEncoder.encode(newPassword));
            params.put("oauth_by", activity.oauthProvider);
            params.put("oauth_token", activity.oauthToken);
            params.put("email", activity.accountEmail);
            // BUFFER backpressure holds any results the request emits until the observer reads
            // them.
            observable = Observable.create(
                    new TidRequestOnSubscribe(api, params)
                    , Emitter.BackpressureMode.BUFFER);
        } else {
            HashMap params = new HashMap<>();
            params.put("old_password", PasswordEncoder.encode(oldPassword));
            params.put("new_password", PasswordEncoder.encode(newPassword));
            observable = Observable.create(
                    new TidRequestOnSubscribe(api, params)
                    , Emitter.BackpressureMode.BUFFER);
        }
        activity.performUpdate(observable);
    }

    public final void performUpdate(Observable<TidApiClient.Result> observable) {
        // The dialog is shown before subscribing and dismissed in onError and onNext; onCompleted
        // does nothing.
        progressDialog.show();

        // The request runs on the IO scheduler, and results arrive on the main thread so toasts
        // and finish can touch the UI. The subscription is tied to the activity lifecycle through
        // bindToLifecycle.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Observer<TidApiClient.Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        // An error without a message only dismisses the dialog.
                        if (e.getMessage() != null) {
                            ToastUtils.showToast(activity, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(TidApiClient.Result result) {
                        progressDialog.dismiss();
                        // Code 1140 shows the local old-password error text in place of the server
                        // message; every other result shows result.message, whether it succeeded
                        // or not.
                        if (result.code == 1140) {
                            ToastUtils.showToast(activity, activity.getString(R.string.old_password_error));
                        } else {
                            ToastUtils.showToast(activity, result.message);
                        }
                        // For types 1 and 2, RESULT_OK makes MelvodexAccountSettingsActivity set
                        // its own result and close.
                        if (result.success) {
                            if (viewType == 1 || viewType == 2) {
                                activity.setResult(Activity.RESULT_OK);
                            }
                            activity.finish();
                        }
                    }
                });
    }
}
