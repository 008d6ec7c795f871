package app.onboarding;

import app.base.BaseFragment;

/**
 * ObJoinActivity's page for the sign-up form with an email address. The account service that it signs in to is a sign-in service
 * that is not rebuilt, so only what the built files use is written: the page, made and given its
 * arguments by ObJoinActivity.
 */
public class EmailSignUpFragment extends BaseFragment {
}
