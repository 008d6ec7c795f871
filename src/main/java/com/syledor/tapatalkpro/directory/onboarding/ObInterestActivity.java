package com.syledor.tapatalkpro.directory.onboarding;

import app.ui.BaseActivity;

/**
 * The onboarding screen where a new account picks the forums that interest it, started by
 * ObJoinActivity.startJoinFlow for a sign-up. Its account service is a sign-in service that is not
 * rebuilt, so only what the built files use is written: the screen itself.
 */
public class ObInterestActivity extends BaseActivity {
}
