package com.syledor.tapatalkpro.directory.onboarding;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.melvodex.trinitunercomv3forums.R;

import app.onboarding.OnboardingAvatarFragment;
import app.ui.BaseActivity;

/**
 * The onboarding screen for the new account's avatar and name: it shows OnboardingAvatarFragment
 * with its own extras as the page's arguments.
 */
public class ObUploadAvatarActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        baseSetupEnabled = false;
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.fragmentframe);
        setContentView(frame);
        if (savedInstanceState == null) {
            Fragment page = new OnboardingAvatarFragment();
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentframe, page).commit();
        }
    }
}
