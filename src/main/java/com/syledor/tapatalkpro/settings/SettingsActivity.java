package com.syledor.tapatalkpro.settings;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.melvodex.trinitunercomv3forums.R;

import app.settings.GeneralSettingsFragment;
import app.ui.ForumActivity;

/**
 * The app's settings. The "channel" extra picks the page: "settings" is the settings list of
 * GeneralSettingsFragment, which gets this screen's forum status for the forum's policy links.
 */
public class SettingsActivity extends ForumActivity {

    public String channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        channel = getIntent().getStringExtra("channel");
        // A restored screen keeps the page the fragment manager brought back.
        if (savedInstanceState != null || !"settings".equals(channel)) {
            return;
        }
        GeneralSettingsFragment fragment = new GeneralSettingsFragment();
        fragment.setForumStatus(forumStatus);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
