/*
 * Wraps a sign-in listener. It forwards each result to the wrapped handler, if there is one, and
 * on success also hides the loading indicator for the activity.
 */
package signin;

import android.app.Activity;

import com.melvodex.base.network.engine.ApiResponse;

public final class LoginResultForwarder implements SignInHelper.SignInResultListener {

    public final SignInHelper.SignInResultListener next;
    public final Activity activity;

    public LoginResultForwarder(
            Activity activity,
            SignInHelper.ResultHandler listener) {
        this.next = listener;
        this.activity = activity;
    }

    @Override
    public final void onSignInResult(boolean success, ApiResponse response) {
        if (next != null) {
            next.onSignInResult(success, response);
        }
        // This runs after forwarding, so the handler sees the result before loading is hidden.
        if (success) {
            SignInHelper.showLoading(activity, false);
        }
    }
}
