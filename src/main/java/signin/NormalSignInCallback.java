/*
 * Finishes a normal sign-in. When the API response arrives it logs a tracking line and lets
 * SignInHelper judge the response for the given action type. It then passes the resulting success
 * flag and the raw response to the stored listener.
 */
package signin;

import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.base.network.engine.ApiResponse;

import api.ReadStateChangeListener;
import app.onboarding.ObJoinCallback;
import app.util.TrackLog;

public final class NormalSignInCallback implements ReadStateChangeListener.Callback {

    public final SignInHelper helper;
    public final TIDSignActionType actionType;
    public final SignInHelper.SignInResultListener listener;

    public NormalSignInCallback(
            SignInHelper helper,
            TIDSignActionType actionType,
            ObJoinCallback listener) {
        this.helper = helper;
        this.actionType = actionType;
        this.listener = listener;
    }

    @Override
    public final void onResponse(ApiResponse response) {
        TrackLog.log("track_account", "Helper - StartNormalSignIn - Callback");
        boolean success = SignInHelper.handleSignInResponse(helper, response, actionType);
        // fails fast when no action type was given
        actionType.ordinal();

        // The listener is not null-checked, so one must be supplied at construction.
        listener.onSignInResult(success, response);
    }
}
