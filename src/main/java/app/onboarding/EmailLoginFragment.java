/*
 * Inflates the log-in form and wires its button to logIn and its forgot-password link to
 * ObForgetPasswordActivity. logIn checks both fields, shows the loading state, then calls
 * SignInHelper.signIn with a result handler built from the activity and errorText.
 */
package app.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;

import app.base.BaseFragment;
import app.util.StringUtils;
import signin.SignInHelper;

/**
 * ObJoinActivity's page for the log-in form with an email address (or the account's name) and
 * password; a refused log-in shows the service's reason.
 */
public class EmailLoginFragment extends BaseFragment {
    /**
     * These three views are set in onCreateView, so logIn and showError need the view to be
     * created first.
     */
    public EditText emailInput;
    public EditText passwordInput;
    public TextView errorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ob_email_login_layout, container, false);
        emailInput = view.findViewById(R.id.ob_login_email);
        passwordInput = view.findViewById(R.id.ob_login_password);
        errorText = view.findViewById(R.id.ob_login_error);
        view.findViewById(R.id.ob_login_button).setOnClickListener(v -> logIn());
        view.findViewById(R.id.ob_login_forget_password).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ObForgetPasswordActivity.class);
            // The trimmed email goes along as def_username, even when the field is empty.
            intent.putExtra("def_username", emailInput.getText().toString().trim());
            startActivity(intent);
        });
        return view;
    }

    public void logIn() {
        String email = emailInput.getText().toString().trim();
        // Unlike the email, the password is not trimmed, so leading or trailing spaces are sent as
        // typed.
        String password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
            showError(getString(R.string.tapatalkid_usernameorpassword_empty));
            return;
        }
        // The loading state starts only after both fields pass the check, so an empty field shows
        // the message without a loading screen.
        SignInHelper.showLoading(getActivity(), true);
        // In order, the arguments are no token, the email, SIGN_IN, no new name, the password and
        // false, the same order SubmitClickListener uses.
        new SignInHelper(getActivity()).signIn(null, email, TIDSignActionType.SIGN_IN, null, password, false,
                SignInHelper.pageResult(getActivity(), errorText));
    }

    public void showError(String message) {
        SignInHelper.showError(errorText, message);
    }
}
