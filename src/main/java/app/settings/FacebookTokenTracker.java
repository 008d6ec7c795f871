/*
 * A Facebook SDK token tracker tied to the account update activity; its change callback receives
 * the old and new access tokens but updates nothing.
 */
package app.settings;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;

public final class FacebookTokenTracker extends AccessTokenTracker {
    public final UpdateTTIDPwdEmailActivity activity;

    public FacebookTokenTracker(UpdateTTIDPwdEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
    }
}
