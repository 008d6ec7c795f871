/*
 * Runs in steps around the activity's result callback. The two login starters show a disclosure
 * dialog and, on acceptance, launch an external screen with request code 4097 or 4098, so the
 * activity must route onActivityResult here. That method pulls out the token, email and avatar and
 * calls checkEmailAndRegister, which either signs in a known account or opens the avatar screen to
 * register. One progress dialog spans the flow.
 */
package signin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;
import com.syledor.tapatalkpro.dialog.DisclosureCallback;
import com.syledor.tapatalkpro.dialog.ProminentDisclosureDialog;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.base.network.engine.IntentExtras;
import com.melvodex.trinitunercomv3forums.R;

import account.EmailChecker;
import app.forum.AppUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.TrackLog;

import java.lang.ref.WeakReference;

/**
 * Runs Google and Facebook sign-in from an activity and continues
 * with the email check, login or registration.
 */
public final class SignInUtil {

  /**
   * Tells only whether the provider step produced a usable account, not whether the later login or
   * registration succeeded.
   */
  public static interface SignInCallback {
    void onSignInResult(boolean success);
  }

  /**
   * Held weakly so this helper does not keep the activity alive; the sign-out, login-start,
   * email-check and progress methods return early once it has been cleared.
   */
  public final WeakReference<Activity> activityRef;
  /**
   * Created lazily by showProgress and reused; used only when the activity is not an
   * ObJoinActivity, since that activity has its own dialog.
   */
  public ProgressDialog progressDialog;
  public SignInCallback callback;
  /**
   * Gets the final login result from the email-check path through DelegatingSignInListener, which
   * reads this field at callback time, so it may be set after the flow starts.
   */
  public SignInHelper.SignInResultListener listener;

  public SignInUtil(Activity activity) {
    this.activityRef = new WeakReference<Activity>(activity);
  }

  /**
   * Uses the same options as startGoogleLogin, requesting the email and the ID token for the
   * configured web client; the completion listener does nothing with the outcome.
   */
  public final void signOutGoogle() {
    if (activityRef.get() == null || activityRef.get().isFinishing())
      return;

    final Activity activity = activityRef.get();
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(activity.getString(R.string.default_web_client_id))
            .build();
    GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    mGoogleSignInClient.signOut()
            .addOnCompleteListener(activity, new GoogleSignOutListener());
  }

  public final void startGoogleLogin() {
    if (activityRef.get() == null || activityRef.get().isFinishing())
      return;

    final Activity activity = activityRef.get();

    new ProminentDisclosureDialog(activity).show(new DisclosureCallback() {
      @Override
      public void onAccept() {
        // Example: with Play services present (SUCCESS) the Google picker starts. If they are
        // missing, outdated or disabled, Google's own resolution dialog appears instead; any other
        // code only shows a toast.
        final int googleAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        switch (googleAvailable) {
          case ConnectionResult.SUCCESS:
            showProgress();
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(activity.getString(R.string.default_web_client_id))
                    .build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // Request code 4097 ties the picker result to the Google branch of onActivityResult.
            activity.startActivityForResult(signInIntent, 4097);
            break;
          case ConnectionResult.SERVICE_MISSING:
          case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
          case ConnectionResult.SERVICE_DISABLED:
            Dialog errorDialog = GoogleApiAvailability.getInstance()
                    .getErrorDialog(activity, googleAvailable, 0, null);
            if (errorDialog != null)
              errorDialog.show();
            break;
          default:
            ToastUtils.showToast(
                    activity,
                    R.string.google_services_not_available);
        }
      }

      @Override
      public void onDecline() {

      }
    });
  }

  /**
   * Only a cleared activity stops this path. Acceptance launches the Facebook screen through
   * FacebookLoginAction, whose result returns with request code 4098.
   */
  public final void startFacebookLogin() {
    final Activity activity = activityRef.get();
    if (activity == null)
      return;

    new ProminentDisclosureDialog(activity).show(new FacebookLoginAction(activity));
  }

  /**
   * Chooses between login and registration by asking whether the email is already known. It needs
   * a non-empty email and a live activity; otherwise it returns without touching the progress
   * dialog.
   */
  public final void checkEmailAndRegister(
          final String token,
          final String email,
          final String username,
          final String avatarUrl,
          final TIDSignActionType actionType) {
    TrackLog.log("track_account", "SignUtil - CheckEmail - Start");
    // Prepare
    if (StringUtils.isEmpty(email))
      return;

    // Prepare context
    final Activity context = activityRef.get();
    if (context == null)
      return;

    // The callback re-reads the activity instead of using the one captured above, and returns if
    // it has been cleared or is finishing.
    new EmailChecker(context).checkEmail(email, username, new EmailChecker.ResultCallback() {
      @Override
      public void onResult(Boolean aBoolean, boolean suggest, String result, String suggestUsername) {
        TrackLog.log("track_account", "SignUtil - CheckEmail - Callback");
        Activity context = activityRef.get();
        if (context == null || context.isFinishing())
          return;

        // A null answer is treated as a failed check: a network error naming the call is shown and
        // the spinner stops.
        if (aBoolean == null) {
          ToastUtils.showToast(context, context.getString(R.string.network_error_param, "CheckEmailExist"));
          dismissProgress();
          return;
        }

        // Known email: sign in with the provider token and action type. The result reaches the
        // listener field through DelegatingSignInListener, and the progress dialog is left as it
        // is here.
        if (aBoolean) {
          TrackLog.log("track_account", "SignUtil - CheckEmail - Has result, try login");
          SignInHelper helper = new SignInHelper(MelvodexApp.context);
          helper.signIn(
                  token,
                  email,
                  actionType,
                  null,
                  null,
                  false,
                  new DelegatingSignInListener(SignInUtil.this));
          return;
        }

        TrackLog.log("track_account", "SignUtil - CheckEmail - No result, try register");
        String finalUsername = username;
        // Unknown email: the suggested username replaces the one derived from the email only when
        // suggest is true and the suggestion is non-empty.
        if (suggest && !StringUtils.isEmpty(suggestUsername)) {
          finalUsername = suggestUsername;
        }

        context = activityRef.get();
        if (context == null)
          return;

        IntentExtras ext = new IntentExtras(context.getIntent());
        dismissProgress();
        Intent intent = new Intent(context, ObUploadAvatarActivity.class);
        // If the launching intent is flagged to save the profile, the avatar screen opens outside
        // the onboarding theme with save-profile set; otherwise it runs as onboarding.
        if (ext.hasFlag("tag_bool_is_save_profile")) {
          intent.putExtra("is_onboarding_theme", false);
          intent.putExtra("intent_bool_is_save_profile", true);
        }
        else {
          intent.putExtra("is_onboarding_theme", true);
        }

        // These extras carry the action type, provider token, email, final username and avatar URL
        // on to the avatar screen.
        intent.putExtra("action_type", actionType);
        intent.putExtra("token", token);
        intent.putExtra("email", email);
        intent.putExtra("username", finalUsername);
        intent.putExtra("avatar_url", avatarUrl);
        context.startActivity(intent);
      }
    });
  }

  /**
   * Must be called from the activity's onActivityResult. Only request codes 4097 (Google) and 4098
   * (Facebook) are handled; other codes fall through untouched.
   */
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    final WeakReference<Activity> activityRef = this.activityRef;
    switch (requestCode) {
      case 4097:// google callback
        if (activityRef.get() == null || activityRef.get().isFinishing())
          return;
        Activity context = activityRef.get();
        try {
          Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
          // getResult throws when sign-in failed or was cancelled, and the failure is handled in
          // the catch block below.
          GoogleSignInAccount account = task.getResult(ApiException.class);
          if(account != null){
            String email = account.getEmail();
            String username = email.substring(0, email.indexOf("@"));
            // String.valueOf turns a missing photo URL into the text "null" rather than a null
            // reference.
            String avatar = String.valueOf(account.getPhotoUrl());
            checkEmailAndRegister(account.getIdToken(), email, username, avatar, TIDSignActionType.GOOGLE_CONNECT);
            // The callback reports true once the account is read, whatever the email check later
            // decides.
            if (callback != null)
              callback.onSignInResult(true);
          }else{
            dismissProgress();
            if (callback != null)
              callback.onSignInResult(false);
          }
        } catch (Exception e) {
          dismissProgress();
          if (callback != null)
            callback.onSignInResult(false);
          // A sign-in the user cancelled ends quietly; every other failure also shows a network
          // error toast.
          if (!(e instanceof ApiException
                  && ((ApiException) e).getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
            ToastUtils.showToast(context, context.getString(R.string.network_error));
        }
        break;

      case 4098:// Fb callback
        if (resultCode == Activity.RESULT_OK) {
          TrackLog.log("track_account", "SignUtil - OnFacebookBack - OK");
          // Prepare
          showProgress();

          String token = data.getStringExtra("token");
          String email = data.getStringExtra("email");
          String avatar = data.getStringExtra("avatar");
          data.getStringExtra("data");
          data.getStringExtra("id");

          // With an empty email, checkEmailAndRegister could not proceed, so the user is told an
          // email is required and the callback gets false.
          if (StringUtils.isEmpty(email)) {
            dismissProgress();
            Activity activity = activityRef.get();
            if (activity != null) {
              AlertDialog.Builder builder = new AlertDialog.Builder(activity);
              builder.setTitle(R.string.email_required);
              builder.setMessage(R.string.email_required_tip);
              builder.setPositiveButton(R.string.ok, null);
              builder.show();
            }
            if (callback != null)
              callback.onSignInResult(false);
          } else {
            if (callback != null)
              callback.onSignInResult(true);
            checkEmailAndRegister(
                    token,
                    email,
                    email.substring(0, email.indexOf("@")),
                    avatar,
                    TIDSignActionType.FACEBOOK_CONNECT);
          }
        }
        else {
          // Any result other than OK, including the user backing out, is logged for tracking and
          // reported with an unknown-error toast. The toast uses the application context, so it
          // does not depend on the activity.
          if (callback != null)
            callback.onSignInResult(false);
          TrackLog.log("track_account", "SignUtil - OnFacebookBack - Err " + resultCode);
          AppUtils.trackDevEvent("OnFacebookBack with error code : " + resultCode);
          dismissProgress();
          Context appContext = MelvodexApp.context;
          Toast.makeText(appContext, appContext.getResources().getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
        }
        break;
    }
  }

  /**
   * ObJoinActivity shows its own dialog. For any other activity one ProgressDialog is built once
   * and reused, and a call while it is already showing does nothing. Exceptions while showing are
   * swallowed.
   */
  public final void showProgress() {
    try {
      // Prepare
      Activity activity = activityRef.get();
      if (activity == null || activity.isFinishing())
        return;

      // Try
      if (activity instanceof ObJoinActivity) {
        ((ObJoinActivity) activity).showProgressDialog();
      } else {
        if (progressDialog != null && progressDialog.isShowing())
          return;

        if (progressDialog == null) {
          progressDialog = new ProgressDialog(activity);
          progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          progressDialog.setMessage(activity.getResources().getString(R.string.tapatalkid_progressbar));
        }
        if (!activity.isFinishing()) {
          progressDialog.setIndeterminate(false);
          progressDialog.setCanceledOnTouchOutside(false);
          progressDialog.show();
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Mirrors showProgress: it dismisses ObJoinActivity's dialog or the local one, and does nothing
   * when that dialog is absent or hidden. With a cleared activity the instanceof test fails, so
   * the local dialog path runs.
   */
  public final void dismissProgress() {
    // Prepare
    Activity activity = activityRef.get();

    // Try
    if (activity instanceof ObJoinActivity) {
      ObJoinActivity obJoinActivity = (ObJoinActivity) activity;
      if (obJoinActivity.progressDialog == null || !obJoinActivity.progressDialog.isShowing())
        return;

      try {
        obJoinActivity.progressDialog.dismiss();
      } catch (Exception ex) {
      }
    } else {
      // Fail safe
      if (progressDialog == null || !progressDialog.isShowing())
        return;

      try {
        progressDialog.dismiss();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Launches FacebookLoginActivity with request code 4098 once the disclosure is accepted; the
   * result comes back through the activity's onActivityResult.
   */
  public final static class FacebookLoginAction implements DisclosureCallback {

    public final Activity activity;

    public FacebookLoginAction(Activity activity) {
      this.activity = activity;
    }

    @Override
    public final void onAccept() {
      Intent intent = new Intent();
      intent.setClass(activity, FacebookLoginActivity.class);
      activity.startActivityForResult(intent, 4098);
    }

    @Override
    public final void onDecline() {

    }
  }

  public final static class GoogleSignOutListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {

    }
  }
}
