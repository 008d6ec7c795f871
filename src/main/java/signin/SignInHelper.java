package signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.ApiResponse;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import java.util.HashMap;

import app.session.UserSession;
import crypt.PasswordEncoder;
import validation.PurchaseValidator;

/**
 * Signs in to and up for the app's account (the Melvodex ID) with the app's service, and keeps the
 * account that the service answers in the preferences that UserSession reads.
 */
public class SignInHelper {

    /** The outcome of a sign-in or sign-up: success, and the service's answer (null on a network error). */
    public interface SignInResultListener {
        void onSignInResult(boolean success, ApiResponse response);
    }

    public interface ResultHandler extends SignInResultListener {
    }

    public final Context context;

    public SignInHelper(Context context) {
        this.context = context;
    }

    /**
     * Signs in: with the email (or name) and password for SIGN_IN, else with the token that Google
     * or Facebook gave for the email.
     */
    public void signIn(String token, String email, TIDSignActionType actionType, String username,
                       String password, boolean silent, SignInResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        if (actionType == TIDSignActionType.SIGN_IN) {
            params.put("password", PasswordEncoder.encode(password));
        } else {
            params.put("oauth_by", actionType.name());
            params.put("oauth_token", token);
        }
        post("https://apis.forumapp.example/api/user/sign_in", params, actionType, listener);
    }

    /** Makes a new account of the email, name and password, and signs in to it. */
    public void signUp(String email, String username, String password, SignInResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("username", username);
        params.put("password", PasswordEncoder.encode(password));
        post("https://apis.forumapp.example/api/user/sign_up", params, TIDSignActionType.SIGN_UP, listener);
    }

    private void post(String url, HashMap<String, String> params, final TIDSignActionType actionType,
                      final SignInResultListener listener) {
        new OkTkAjaxAction(context).post(EngineUrls.buildUrl(context, url, false, false, true), params,
                new AjaxHandler.ResponseHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        ApiResponse response = ApiResponse.parse(data);
                        listener.onSignInResult(handleSignInResponse(SignInHelper.this, response, actionType), response);
                    }
                });
    }

    /**
     * Keeps the signed-in account of a successful answer, without the VIP of any account before it,
     * and asks the service for this account's VIP; whether the answer was one.
     */
    public static boolean handleSignInResponse(SignInHelper helper, ApiResponse response, TIDSignActionType actionType) {
        if (response == null || !response.success || response.data == null) {
            return false;
        }
        forgetPurchases(PreferenceManager.getDefaultSharedPreferences(helper.context).edit())
                .putInt(UserSession.KEY_AU_ID, response.data.optInt("au_id"))
                .putString(UserSession.KEY_TOKEN, response.data.optString("token"))
                .putString(UserSession.KEY_USERNAME, response.data.optString("username"))
                .putString(UserSession.KEY_EMAIL, response.data.optString("email"))
                .putString(UserSession.KEY_AVATAR, response.data.optString("avatar"))
                .putBoolean(UserSession.KEY_EMAIL_CONFIRMED, response.data.optBoolean("email_confirmed"))
                .putBoolean(UserSession.KEY_SILENT, false)
                .putString("tapatalkid_login_type", actionType.name())
                .apply();
        new PurchaseValidator(helper.context, null).validate(null);
        return true;
    }

    /** Signs out of the app's account: the preferences forget it and its VIP. */
    public static void signOut(Context context) {
        forgetPurchases(PreferenceManager.getDefaultSharedPreferences(context).edit())
                .remove(UserSession.KEY_AU_ID)
                .remove(UserSession.KEY_TOKEN)
                .remove(UserSession.KEY_USERNAME)
                .remove(UserSession.KEY_EMAIL)
                .remove(UserSession.KEY_EMAIL_CONFIRMED)
                .remove(UserSession.KEY_AVATAR)
                .remove("tapatalkid_login_type")
                .apply();
    }

    /** The VIP and purchase keys, which belong to the account that the service answered them for. */
    private static SharedPreferences.Editor forgetPurchases(SharedPreferences.Editor editor) {
        return editor.remove(UserSession.KEY_VIP)
                .remove(UserSession.KEY_VIP_PLUS)
                .remove(UserSession.KEY_VIP_LIGHTHOUSE)
                .remove(UserSession.KEY_PRO)
                .remove(UserSession.KEY_PURCHASED);
    }

    /** Shows or hides the join screen's progress. */
    public static void showLoading(Activity activity, boolean show) {
        if (!(activity instanceof ObJoinActivity)) {
            return;
        }
        ObJoinActivity joinActivity = (ObJoinActivity) activity;
        if (show) {
            joinActivity.showProgressDialog();
        } else if (joinActivity.progressDialog != null && joinActivity.progressDialog.isShowing()) {
            joinActivity.progressDialog.dismiss();
        }
    }

    /**
     * A join page's answer: onboarding ends on success, else the service's reason (or a network
     * error) shows in the page's errorText.
     */
    public static SignInResultListener pageResult(Activity activity, TextView errorText) {
        return (success, response) -> {
            showLoading(activity, false);
            if (success) {
                OnboardingNavigator.finishOnboarding(activity, false);
            } else {
                showError(errorText, response == null ? activity.getString(R.string.network_error) : response.message);
            }
        };
    }

    public static void showError(TextView errorText, String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }
}
