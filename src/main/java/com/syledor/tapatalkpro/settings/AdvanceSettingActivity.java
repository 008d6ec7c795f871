package com.syledor.tapatalkpro.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.melvodex.trinitunercomv3forums.R;

import app.settings.PushSettingsFragment;
import app.settings.SignatureSettingsFragment2;
import app.settings.TimeFormatPreferenceFragment;
import app.settings.TimeSettingsOwner;
import app.settings.UnreadSettingsFragment;
import app.ui.ForumActivity;

/**
 * One page of the settings, picked by the "channel" extra: "edit_timeformat" is the time format,
 * "forum_notification" the push settings of the forum in the "tapatalkforum" extra,
 * "unread_handling" the Unread tab's settings.
 * Pages of a forum get its id as "melvodex_forum_id".
 */
public class AdvanceSettingActivity extends ForumActivity {

    public String channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        channel = getIntent().getStringExtra("channel");
        // A restored screen keeps the page the fragment manager brought back.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = newPage(channel);
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        transaction.commit();
    }

    /** The page for the channel, or null where this screen has none. */
    protected Fragment newPage(String channel) {
        if ("forum_notification".equals(channel)) {
            return new PushSettingsFragment();
        }
        // The account's notifications (with silent hours), and a forum's signature.
        if ("melvodex_push_settings".equals(channel)) {
            return new TimeSettingsOwner();
        }
        if ("signature_setting".equals(channel)) {
            Fragment page = new SignatureSettingsFragment2();
            page.setArguments(getIntent().getExtras());
            return page;
        }
        if ("unread_handling".equals(channel)) {
            return new UnreadSettingsFragment();
        }
        return "edit_timeformat".equals(channel) ? new TimeFormatPreferenceFragment() : null;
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
