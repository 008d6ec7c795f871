package app.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.trinitunercomv3forums.R;

/**
 * The settings of the Unread tab (the settings' "Unread handling" row): whether a topic opened
 * from the Unread tab leaves it (TopicActions, TopicListAdapter2 and TopicActionListener read it).
 */
public class UnreadSettingsFragment extends PreferenceFragment {
    /** The default of its switches ("editdiscussioncard_removeread_inunreadtab" is off unless set). */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.setting_forum_advance_unread_handling_setting);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
        CheckBoxPreference removeRead = new CheckBoxPreference(activity);
        removeRead.setKey("editdiscussioncard_removeread_inunreadtab");
        removeRead.setTitle(R.string.settings_removeread_inunreadtab);
        removeRead.setDefaultValue(DEFAULT_VALUE != 0);
        screen.addPreference(removeRead);
        setPreferenceScreen(screen);
    }
}
