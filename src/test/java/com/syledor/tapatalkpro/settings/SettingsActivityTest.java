/*
 * Opens the settings list by two paths and checks what tapping its rows stores. tapSettingsRow
 * waits for AppSession to finish logging in to the forum account, then starts SettingsActivity for
 * the service's forum id and calls tapRow. tapRow idles the main looper, lays the preference
 * ListView out, and clicks the row whose Preference title matches. rowTitled finds that position
 * through the adapter's items rather than the child views. The two public helpers are static, so
 * other tests can use them.
 */
package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.test.AppTestRunner;
import app.util.AppSession;
import rx.observers.TestSubscriber;

/** The side menu's Settings entry, and the Me tab's, open the settings list, whose rows store the account's settings. */
@RunWith(AppTestRunner.class)
public class SettingsActivityTest extends ForumServerTest {

    @Test
    public void untickingPhotoPreviewsStoresTheSettingWithTheService() throws Exception {
        // Signs in to the app's account 7; the service's settings for that account are read back
        // by the same number.
        signInToService(7);
        tapSettingsRow(forumAccount(), forum.serviceId(), R.string.settings_showphotopreview);

        // The tap's change reaches the service asynchronously, so the test waits until account 7's
        // settings hold "0".
        idleUntil(() -> "0".equals(forum.settings(7).get("ShowImagePreview")));
        assertEquals("0", forum.settings(7).get("ShowImagePreview"));
    }

    @Test
    public void theMeTabsSettingsOpenForAnAccountThatFollowsNoForum() throws Exception {
        signInToService(7);
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "me")).setup().get();
        // Idling the main looper lets the Me tab build its content before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView me = (RecyclerView) ((ViewGroup) home.findViewById(R.id.account_entry_content)).getChildAt(0);
        // A tall layout makes the Me list's rows, down to Settings, exist as child views.
        layOut(me, 4000);
        for (int i = 0; i < me.getChildCount(); i++) {
            TextView label = me.getChildAt(i).findViewById(R.id.profile_item_image_text);
            // Rows with no label view are skipped; only the row labelled with the Settings string
            // is clicked.
            if (label != null && home.getString(R.string.Settings).contentEquals(label.getText())) {
                me.getChildAt(i).findViewById(R.id.fl_content).performClick();
            }
        }

        // Robolectric only records the started intent, so the test builds SettingsActivity from it
        // itself.
        Intent opened = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        // rowTitled throws when the row is missing, so finding the signature row is the check that
        // the page opened for an account that follows no forum.
        rowTitled(list, settings.getString(R.string.settings_signature));
    }

    @Test
    public void theUnreadHandlingRowOpensItsPageWhoseSettingIsKept() throws Exception {
        signInToService(7);
        SettingsActivity settings = tapSettingsRow(forumAccount(), forum.serviceId(),
                R.string.setting_forum_advance_unread_handling_setting);
        AdvanceSettingActivity page = Robolectric.buildActivity(AdvanceSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        tapRow(page, R.string.settings_removeread_inunreadtab);
        // This setting is kept in the app's default shared preferences; it reads false when unset,
        // and the tap makes it true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("editdiscussioncard_removeread_inunreadtab", false));
    }

    /** Opens the settings list of the forum's signed-in member (account) and taps the row titled titleId. */
    public static SettingsActivity tapSettingsRow(MelvodexForum account, int serviceId, int titleId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSubscriber<ForumStatus> loaded = new TestSubscriber<>();
        AppSession.AppSessionHolder.instance.loginForum(app, account).subscribe(loaded);
        // await blocks until the login emits its ForumStatus, so the session holds the forum
        // before the settings page opens.
        await(loaded);

        Intent intent = new Intent(app, SettingsActivity.class)
                .putExtra("channel", "settings")
                .putExtra("melvodex_forum_id", serviceId);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        tapRow(activity, titleId);
        return activity;
    }

    /** Taps the row titled titleId of the settings page that the activity shows. */
    public static void tapRow(Activity activity, int titleId) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(android.R.id.list);
        list.measure(0, 0);
        // measure(0, 0) followed by a 480 by 100000 layout gives the list room to create a child
        // for each row, so getChildAt(row) below returns the row's view.
        list.layout(0, 0, 480, 100000);
        int row = rowTitled(list, activity.getString(titleId));
        // performItemClick runs the list's item-click listener, the path a real tap on a
        // preference row takes.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    private static int rowTitled(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Items that are not Preferences are skipped; contentEquals compares the title
            // CharSequence with the string's characters.
            if (item instanceof Preference && title.contentEquals(((Preference) item).getTitle())) return i;
        }
        // A missing row fails the test and names the title it looked for.
        throw new AssertionError("no row " + title);
    }
}
