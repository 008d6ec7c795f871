/*
 * Builds a settings screen where the user edits the title and the body of the invitation message.
 * Each part sits in its own category with a text editor that reads and writes the default shared
 * preferences under key_invite_title or key_invite_content, falls back to a string resource when
 * nothing is stored, and shows the current text as its summary. The title editor reports changes
 * to SummaryChangeListener and the content editor to InvitationSummaryListener.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import app.ui.BaseActivity;

import com.melvodex.trinitunercomv3forums.R;

public final class InvitationSettingsFragment extends PreferenceFragment {

    public PreferenceScreen screen;
    public PreferenceCategory titleCategory;
    public PreferenceCategory contentCategory;
    public BaseActivity activity;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // Without an attached activity there is no context to build preferences with, so nothing
        // is set up.
        if(activity == null){
            return;
        }

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(activity.getResources().getString(R.string.social_setting_item_invitation_message));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A fresh screen replaces any earlier one each time the activity is created.
        screen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(screen);
        titleCategory = null;
        contentCategory = null;
        // Each category and its editor are created once for every new preference screen.
        if (titleCategory == null){
            titleCategory = new PreferenceCategory(activity);
            titleCategory.setTitle(activity.getString(R.string.social_setting_customize_invitation_title));
            screen.addPreference(titleCategory);

            EditTextPreference titlePreference = new EditTextPreference(activity);

            String defaultTitle = activity.getString(R.string.auto_invite_when_follow_title);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The stored title wins over the resource text; with nothing stored, the resource text
            // is shown.
            String title = sharedPreferences.getString("key_invite_title", defaultTitle);

            titlePreference.setSummary(title);
            titlePreference.setKey("key_invite_title");
            // The default value matches the text just read, so an editor with no stored key opens
            // with that same text.
            titlePreference.setDefaultValue(title);
            // Input first goes through NullInputFilter, then is capped at 10000 characters.
            titlePreference.getEditText().setFilters(new InputFilter[] { new NullInputFilter(), new InputFilter.LengthFilter(10000) });
            titlePreference.setOnPreferenceChangeListener(new SummaryChangeListener(this));
            titleCategory.addPreference(titlePreference);
        }

        if (contentCategory == null){
            contentCategory = new PreferenceCategory(activity);
            contentCategory.setTitle(activity.getString(R.string.social_setting_customize_invitation_content));
            screen.addPreference(contentCategory);

            EditTextPreference contentPreference = new EditTextPreference(activity);

            String defaultContent = activity.getString(R.string.auto_invite_when_follow_content_from_profile);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            String content = sharedPreferences.getString("key_invite_content", defaultContent);

            contentPreference.setSummary(content);
            contentPreference.setKey("key_invite_content");
            contentPreference.setDefaultValue(content);
            // Content input passes the same filters as the title: NullInputFilter, then the 10000-character cap.
            contentPreference.getEditText().setFilters(new InputFilter[] { new NullInputFilter(), new InputFilter.LengthFilter(10000) });
            // Content changes go to a listener that also recreates the activity once the change is
            // accepted.
            contentPreference.setOnPreferenceChangeListener(new InvitationSummaryListener(this));
            contentCategory.addPreference(contentPreference);
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds nothing to the superclass view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
