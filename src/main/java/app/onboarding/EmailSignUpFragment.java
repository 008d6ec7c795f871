package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvodex.trinitunercomv3forums.R;

import app.base.BaseFragment;
import app.util.StringUtils;
import signin.SignInHelper;

/**
 * ObJoinActivity's page for the sign-up form with an email address and password; the new account
 * is named after the email's part before "@" until the user names it.
 */
public class EmailSignUpFragment extends BaseFragment {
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
        String password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
            showError(getString(R.string.tapatalkid_usernameorpassword_empty));
            return;
        }
        SignInHelper.showLoading(getActivity(), true);
        String username = email.contains("@") ? email.substring(0, email.indexOf("@")) : email;
        new SignInHelper(getActivity()).signUp(email, username, password, SignInHelper.pageResult(getActivity(), errorText));
    }

    public void showError(String message) {
        SignInHelper.showError(errorText, message);
    }
}
