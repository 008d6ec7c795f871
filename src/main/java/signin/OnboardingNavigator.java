package signin;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.network.engine.ApiResponse;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import app.decoration.SubscriptionSync;

/** Where onboarding goes when a sign-in or sign-up ends: back to the account home. */
public final class OnboardingNavigator {

    /** A sign-in step's outcome; it is the sign-in's own listener under the onboarding's name. */
    public interface ResultListener extends SignInHelper.SignInResultListener {
        void onResult(boolean result, ApiResponse response);

        @Override
        default void onSignInResult(boolean success, ApiResponse response) {
            onResult(success, response);
        }
    }

    private OnboardingNavigator() {
    }

    /** Hears the onboarding's picks reach the account: success, and the service's answer. */
    public interface LoadCallback {
        void onForumsLoaded(boolean success, ApiResponse response);
    }

    /** Sends what onboarding picked before there was an account to it, and opens the account home. */
    public static void finishOnboarding(Activity activity, boolean fromSplash) {
        SubscriptionSync.getInstance().sync();
        indexAppAndJumpBackToSplash(activity, fromSplash);
    }

    /** Opens the account home over the onboarding screens, which close. */
    public static void indexAppAndJumpBackToSplash(Activity activity, boolean fromSplash) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AccountEntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
