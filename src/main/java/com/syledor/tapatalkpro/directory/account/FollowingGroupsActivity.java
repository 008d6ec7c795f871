/*
 * Screen listing groups: it themes itself and sets up the toolbar and title. On a first start
 * only, it adds a TeldaRaFragment to the content frame, with this activity stored in the
 * fragment's activity field.
 */
package com.syledor.tapatalkpro.directory.account;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        TeldaRaFragment teldaraFragment = new TeldaRaFragment();
        teldaraFragment.activity = this;
        transaction.add(R.id.content_frame, teldaraFragment);
        transaction.commit();
    }
}
