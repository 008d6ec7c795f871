/*
 * Drives the settings list through Robolectric to a forum's push-notification page, clicks rows
 * there, and checks what the forum server, the shared preferences and the page's tip dialog end up
 * showing. Each test first signs in to the service as account 7 and follows the forum there, so
 * the settings list has a push row for it. The first test opens the page from the intent the
 * settings list started. The second reads the dialog shown as the page is built. SDK_INT is
 * overwritten for one test and put back after every test from the value kept at construction.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** A forum's push settings page, opened from the settings list. */
@RunWith(AppTestRunner.class)
public class PushSettingsTest extends ForumServerTest {
    /**
     * Read when JUnit creates the instance for a test, before the test body can overwrite it, so
     * it holds the runner's own SDK level.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        // Build.VERSION.SDK_INT is a static field, so without this reset a forced value would
        // carry over into later tests run in the same sandbox.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Below Android 8 the rows are the app's own: unticking one keeps it and sends it. */
    @Test
    public void turningQuotePushOffIsKeptAndSent() throws Exception {
        // 25 is below API 26, the Android 8 level the Javadoc refers to.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        followOnService(signInToService(7), forum.serviceId());
        Forum.User alice = forum.addUser("alice", "alice-pass");
        logIn(alice, "alice-pass");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("channel", "settings")).setup().get();
        click(settings.findViewById(android.R.id.list), settings.getString(R.string.settings_pushnotifications));
        Intent next = shadowOf(settings).getNextStartedActivity();
        AdvanceSettingActivity page = Robolectric.buildActivity(AdvanceSettingActivity.class, next).setup().get();
        // One click toggles the quote row; the checks below expect it to end up off.
        click(page.findViewById(android.R.id.list), page.getString(R.string.pushsetting_quoted_my_post));

        String fid = String.valueOf(forum.serviceId());
        // The change reaches the server off the main thread, so the looper runs until the server
        // reports quote push off for alice on this forum.
        idleUntil(() -> !forum.isPushOn(7, fid, String.valueOf(alice.id), "quote"));
        assertFalse(app.getSharedPreferences("pushsetting_remote_cache", 0)
                .getBoolean(fid + "pushsetting_quote", true));
        // The thank row must still be on, which shows that only the clicked row was sent as
        // changed.
        assertTrue(forum.isPushOn(7, fid, String.valueOf(alice.id), "thank"));
    }

    @Test
    public void theNotificationTipNamesTheForum() throws Exception {
        followOnService(signInToService(7), forum.serviceId());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("channel", "settings")).setup().get();
        click(settings.findViewById(android.R.id.list), settings.getString(R.string.settings_pushnotifications));
        Robolectric.buildActivity(AdvanceSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup();

        TextView tip = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The expected text is the string resource formatted with the forum's name as both of its
        // arguments.
        assertEquals(app.getString(R.string.byo_notification_enabled, forum.name(), forum.name()), tip.getText().toString());
    }

    /**
     * Finds the preference row whose title equals the text and clicks it, failing with the title
     * if none matches. The list is laid out 100000 pixels high first: a ListView only creates
     * child views on layout, and with every row on screen, getChildAt(i) is the view for position
     * i.
     */
    private static void click(ListView list, String title) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 100000);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && title.contentEquals(((Preference) item).getTitle())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
