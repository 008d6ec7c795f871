package accountactions;

import android.app.Activity;

import app.api.EmailConfirmer;
import app.session.UserSession;

/** The Me tab's account actions. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Asks the app's service to send the account's confirmation email again. */
    public static void resendConfirmEmail(Activity activity) {
        new EmailConfirmer(activity).resend(UserSession.getInstance().getEmail()).subscribe(result -> {
        }, error -> {
        });
    }
}
