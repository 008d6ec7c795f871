/*
 * Passes a sign-in result on to whatever listener the SignInUtil holds at the moment of the call,
 * and does nothing when none is set.
 */
package signin;

import com.melvodex.base.network.engine.ApiResponse;

public final class DelegatingSignInListener implements SignInHelper.SignInResultListener {
    public final SignInUtil owner;

    public DelegatingSignInListener(SignInUtil owner) {
        this.owner = owner;
    }
    @Override
    public final void onSignInResult(boolean success, ApiResponse response) {
        if (owner.listener != null) {
            owner.listener.onSignInResult(success, response);
        }
    }
}
