package app.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import app.base.BaseFragment;
import signin.OnboardingNavigator;
import signin.SignInUtil;

/**
 * ObJoinActivity's page for the log-in of the app's account: Google or Facebook through SignInUtil,
 * or log in or sign up with an email, each on its own page pushed over this one with the same
 * arguments.
 */
public class LoginFragment2 extends BaseFragment {
    public SignInUtil signInUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ob_login_choice_layout, container, false);
        signInUtil = new SignInUtil(getActivity());
        signInUtil.listener = (success, response) -> {
            signInUtil.dismissProgress();
            if (success) {
                OnboardingNavigator.finishOnboarding(getActivity(), false);
            }
        };
        view.findViewById(R.id.ob_login_with_google).setOnClickListener(v -> signInUtil.startGoogleLogin());
        view.findViewById(R.id.ob_login_with_facebook).setOnClickListener(v -> signInUtil.startFacebookLogin());
        view.findViewById(R.id.ob_login_with_email).setOnClickListener(v -> push(new EmailLoginFragment()));
        view.findViewById(R.id.ob_signup_with_email).setOnClickListener(v -> push(new EmailSignUpFragment()));
        return view;
    }

    private void push(BaseFragment page) {
        page.setArguments(getArguments());
        ((ObJoinActivity) getActivity()).pushFragment(page);
    }

    /** The Google (4097) and Facebook (4098) answers, which ObJoinActivity passes on. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        signInUtil.onActivityResult(requestCode, resultCode, data);
    }
}
