/*
 * Shares the activity and a mutable callback among the two-step dialog listeners; the constructor
 * leaves callback null.
 */
package app.login.twostep;

import android.app.Activity;

public final class LoginDialogHolder {
    public final Activity activity;
    public LoginDialogCallback callback;

    public LoginDialogHolder(Activity activity) {
        super();
        this.activity = activity;
    }

    public interface LoginDialogCallback {
    }
}
