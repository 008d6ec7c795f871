/*
 * Checks the email and password, derives a first account name from the email, and passes all three
 * with SIGN_UP to ObUploadAvatarActivity, started for a result. No sign-up call to the service is
 * made from this class. Only a RESULT_OK answer under REQ_AVATAR finishes onboarding; any other
 * answer leaves the form as it was.
 */
package app.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;

import app.base.BaseFragment;
import app.util.StringUtils;
import signin.OnboardingNavigator;
import signin.SignInHelper;

/**
 * ObJoinActivity's page for the sign-up form with an email address and password: it opens the
 * avatar page (ObUploadAvatarActivity), which names the new account (first after the email's part
 * before "@") and makes it; onboarding ends when that page does.
 */
public class EmailSignUpFragment extends BaseFragment {
    /**
     * This request code ties the avatar screen's answer to onActivityResult, which ignores any
     * other code.
     */
    private static final int REQ_AVATAR = 38;
    public EditText emailInput;
    public EditText passwordInput;
    public TextView errorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ob_email_signup_layout, container, false);
        emailInput = view.findViewById(R.id.ob_signup_email);
        passwordInput = view.findViewById(R.id.ob_signup_password);
        errorText = view.findViewById(R.id.ob_signup_error);
        view.findViewById(R.id.ob_signup_button).setOnClickListener(v -> signUp());
        return view;
    }

    public void signUp() {
        String email = emailInput.getText().toString().trim();
        // As on the log-in page, the password keeps any spaces, while the email is trimmed.
        String password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
            showError(getString(R.string.tapatalkid_usernameorpassword_empty));
            return;
        }
        String username = email.contains("@") ? email.substring(0, email.indexOf("@")) : email;
        Intent intent = new Intent(getActivity(), ObUploadAvatarActivity.class)
                .putExtra("action_type", TIDSignActionType.SIGN_UP)
                .putExtra("email", email)
                .putExtra("password", password)
                .putExtra("username", username);
        // Because the fragment starts the activity itself, the answer comes back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, REQ_AVATAR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed avatar screen returns another code, so the user stays on this form
        // with the input kept.
        if (requestCode == REQ_AVATAR && resultCode == Activity.RESULT_OK) {
            OnboardingNavigator.finishOnboarding(getActivity(), false);
        }
    }

    public void showError(String message) {
        SignInHelper.showError(errorText, message);
    }
}
