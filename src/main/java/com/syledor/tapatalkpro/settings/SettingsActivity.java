package com.syledor.tapatalkpro.settings;

import android.app.Fragment;

import app.settings.FeedSettingsFragment;
import app.settings.GeneralSettingsFragment;

/**
 * The app's settings, in the frame of the settings pages. The "channel" extra picks the page:
 * "settings" is the settings list of GeneralSettingsFragment, which gets this screen's forum status
 * for the forum's policy links; "feed_settings" is the Me tab's feed settings (FeedSettingsFragment).
 */
public class SettingsActivity extends AdvanceSettingActivity {

    @Override
    protected Fragment newPage(String channel) {
        if ("feed_settings".equals(channel)) {
            return new FeedSettingsFragment();
        }
        if (!"settings".equals(channel)) {
            return null;
        }
        GeneralSettingsFragment fragment = new GeneralSettingsFragment();
        fragment.setForumStatus(forumStatus);
        return fragment;
    }
}
