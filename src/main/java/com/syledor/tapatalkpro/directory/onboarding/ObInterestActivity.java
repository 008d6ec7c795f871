package com.syledor.tapatalkpro.directory.onboarding;

import android.os.Bundle;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;

import java.util.ArrayList;

import app.decoration.InterestFragment;
import app.decoration.SubscriptionSync;
import app.onboarding.FinishOnboardingClickListener;
import app.onboarding.ForumLoadCallback;
import app.onboarding.ProfileTabListener;
import app.ui.BaseActivity;
import signin.OnboardingNavigator;

/**
 * The onboarding screen where a new account picks the interests it has, started by
 * ObJoinActivity.startJoinFlow for a sign-up: InterestFragment's grid, and a button that ends the
 * onboarding (FinishOnboardingClickListener). The picks go to SubscriptionSync, which sends them to
 * the account once one is signed in. This screen offers no forums to follow, so selectedForums
 * stays empty.
 */
public class ObInterestActivity extends BaseActivity {
    /** The interests that the service offers, once InterestFragment has them. */
    public ArrayList<InterestTagBean> interests;
    public final ArrayList<InterestTagBean> selectedInterests = new ArrayList<>();
    public final ArrayList<MelvodexForum> selectedForums = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        baseSetupEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_interest_activity);
        ProfileTabListener host = new ProfileTabListener(this, getIntent().getStringExtra("key_data_from"));
        SubscriptionSync.getInstance().setInterests(selectedInterests);
        SubscriptionSync.getInstance().setListener(new ForumLoadCallback(host));
        findViewById(R.id.ob_interest_finish).setOnClickListener(new FinishOnboardingClickListener(host));
        if (savedInstanceState == null) {
            InterestFragment page = new InterestFragment();
            page.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentframe, page).commit();
        }
    }

    public ArrayList<InterestTagBean> getSelectedInterests() {
        return selectedInterests;
    }

    /** Skipping ends the onboarding with nothing picked. */
    public void skipOnboarding() {
        selectedInterests.clear();
        OnboardingNavigator.finishOnboarding(this, false);
    }
}
