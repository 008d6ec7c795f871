/*
 * Adds InvitationSettingsFragment to a bare BaseActivity and checks its two EditTextPreferences.
 * The title shows its stored value as its summary, and the content, with no stored value, shows
 * the default string resource. A change passed to the content's listener becomes its summary once
 * the main looper runs.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import android.preference.EditTextPreference;
import android.preference.PreferenceManager;


import com.melvodex.trinitunercomv3forums.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.test.AppTestRunner;
import app.ui.BaseActivity;

/** The invitation page edits the invitation's title and text, kept in the default preferences. */
@RunWith(AppTestRunner.class)
public class InvitationSettingsFragmentTest {

    @Test
    public void theStoredTitleAndTheDefaultTextAreShownAndAChangedTextIsTheNewSummary() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("key_invite_title", "Join us").remove("key_invite_content").commit();
        InvitationSettingsFragment fragment = new InvitationSettingsFragment();
        // commitNow adds the fragment at once, so its preferences exist for findPreference right
        // after.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        EditTextPreference title = (EditTextPreference) fragment.findPreference("key_invite_title");
        EditTextPreference content = (EditTextPreference) fragment.findPreference("key_invite_content");
        assertEquals("Join us", title.getSummary());
        assertEquals(activity.getString(R.string.auto_invite_when_follow_content_from_profile), content.getSummary());

        // The listener is called directly, and the looper is idled before the summary is read.
        content.getOnPreferenceChangeListener().onPreferenceChange(content, "Come and see");
        ShadowLooper.idleMainLooper();
        assertEquals("Come and see", content.getSummary());
    }
}
