/*
 * Screen for the auto-subscribe setting. It applies the app theme and sets up the toolbar and
 * action bar with a title and an up arrow. It then places a new TimeSettingsOwner fragment into
 * the content frame, and the home button closes the screen.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;
import app.settings.TimeSettingsOwner;
import app.ui.BaseActivity;

public class AutoFollowSettingactivity extends BaseActivity {

    public TimeSettingsOwner settingsFragment;
    public ActionBar actionBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views created afterwards pick it up.
        DrawableUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        settingsFragment = new TimeSettingsOwner();
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.setting_username_auto_subscribe));
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        Fragment fragment = settingsFragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // After recreation, the platform restores the old fragment into the frame, so this branch
        // replaces it instead of stacking a second one; on a first start the fragment is simply
        // added.
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            transaction.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        } else {
            transaction.replace(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        }
        // Unlike commit, this does not throw if the state was already saved, but the change may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen, yet the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
