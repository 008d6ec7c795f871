/*
 * Builds the feed settings screen in code once the activity exists. It sets the action bar's title
 * and up arrow, then adds two checkboxes, both checked by default.
 */
package app.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.trinitunercomv3forums.R;

/**
 * The Me tab's feed settings: what the feed's topic cards show, under the keys that they read
 * (TopicCardViewHolder: the content preview and the author's avatar, on unless turned off).
 */
public class FeedSettingsFragment extends PreferenceFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes an AppCompatActivity host and throws ClassCastException otherwise.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.teldara_dialog_feed_settings);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
        CheckBoxPreference contentPreview = new CheckBoxPreference(activity);
        // The key is GeneralSettingsFragment's constant, so this checkbox writes the same
        // preference that screen names.
        contentPreview.setKey(GeneralSettingsFragment.EDITDISCUSSIONCARD_SHOWCONTENTPREVIEW);
        contentPreview.setTitle(R.string.settings_showcontentpreview);
        // While the key has no stored value the box shows checked, and that true is written once
        // the box joins the screen.
        contentPreview.setDefaultValue(true);
        screen.addPreference(contentPreview);
        CheckBoxPreference avatar = new CheckBoxPreference(activity);
        avatar.setKey("editshowavatar");
        avatar.setTitle(R.string.settings_showuseravatar);
        avatar.setDefaultValue(true);
        screen.addPreference(avatar);
        // The screen is set only after both checkboxes are in it.
        setPreferenceScreen(screen);
    }
}
