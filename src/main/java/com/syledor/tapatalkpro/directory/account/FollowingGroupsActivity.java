package com.syledor.tapatalkpro.directory.account;

import android.os.Bundle;

import androidx.appcompat.app.u_2;
import androidx.fragment.app.FragmentManager;

import com.melvodex.trinitunercomv3forums.R;

import app.teldara.TeldaRaFragment;
import app.forum.DrawableUtils;
import app.ui.BaseActivity;

public class FollowingGroupsActivity extends BaseActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        initToolbar(findViewById(R.id.toolbar));
        setTitle(getString(R.string.groups));
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would duplicate it.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.a_2 transaction = u_2.a(supportFragmentManager, supportFragmentManager);
        TeldaRaFragment teldaraFragment = new TeldaRaFragment();
        // Only a freshly created fragment gets this activity reference assigned here.
        teldaraFragment.activity = this;
        transaction.c(R.id.content_frame, teldaraFragment, null, 1);
        transaction.f();
    }
}
