/*
 * Opens AdvanceSettingActivity with the channel extra and works its preference rows through the
 * ListView it shows, finding rows by title. Silent hours are set with the time picker and must
 * survive closing and reopening the page. Turning off auto-subscribe disables its dependent rows,
 * and toggles must reach the stub forum's settings for the signed-in id. A push channel row must
 * start the system's settings for that channel, and the auto-follow page's toggle is checked the
 * same way. open lays the list out tall so that every row is a child view before position, row and
 * click look it up.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.preference.Preference;
import android.widget.ListView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.chat.AutoFollowSettingactivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.test.AppTestRunner;

/** The account's notification page (channel melvodex_push_settings, and the auto-follow page): silent hours, the toggles sent to the service, the push channels' rows. */
@RunWith(AppTestRunner.class)
public class NotificationSettingsTest extends ForumServerTest {

    @Test
    public void silentHoursSetByAMemberAreKeptAfterReopening() throws Exception {
        signInToService(7);
        ActivityController<AdvanceSettingActivity> page = open();
        ListView list = page.get().findViewById(android.R.id.list);
        click(list, page.get().getString(R.string.settings_silent_hours));
        // 22:30 and 7:05 are picked so that the end's hour needs padding, which makes its summary
        // read 07:05.
        pickTime(list, page.get().getString(R.string.settings_silent_begin), 22, 30);
        pickTime(list, page.get().getString(R.string.settings_silent_end), 7, 5);
        // Pause, stop and destroy close the page before it is reopened, so the checked values must
        // come from storage.
        page.pause().stop().destroy();

        ActivityController<AdvanceSettingActivity> again = open();
        list = again.get().findViewById(android.R.id.list);
        Preference begin = row(list, again.get().getString(R.string.settings_silent_begin));
        assertTrue(begin.isEnabled());
        assertEquals("22:30", begin.getSummary());
        assertEquals("07:05", row(list, again.get().getString(R.string.settings_silent_end)).getSummary());
        // TimeSettingsOwner.timeScope holds both times joined as "begin ~ end".
        assertEquals("22:30 ~ 07:05", TimeSettingsOwner.timeScope);
    }

    @Test
    public void autoFollowGatesItsTwoRowsAndAMessagesToggleIsSentToTheService() throws Exception {
        signInToService(7);
        ListView list = open().get().findViewById(android.R.id.list);
        click(list, app.getString(R.string.setting_username_auto_subscribe));
        // After the click on auto-subscribe, both auto-follow rows are disabled; silent begin is
        // disabled as well, since silent hours are never switched on in this test.
        assertFalse(row(list, app.getString(R.string.settings_auto_follow_post)).isEnabled());
        assertFalse(row(list, app.getString(R.string.settings_auto_follow_topic)).isEnabled());
        assertFalse(row(list, app.getString(R.string.settings_silent_begin)).isEnabled());

        click(list, app.getString(R.string.pushsetting_sent_me_a_private_message));
        // The stub forum's settings for id 7 are polled until NT_PM reads "0".
        idleUntil(() -> "0".equals(forum.settings(7).get("NT_PM")));
        assertEquals("0", forum.settings(7).get("NT_PM"));
    }

    @Test
    public void aChannelRowOpensTheSystemSettingsOfItsChannel() throws Exception {
        signInToService(7);
        AdvanceSettingActivity page = open().get();
        click(page.findViewById(android.R.id.list), page.getString(R.string.pushChannelQuote));
        Intent settings = shadowOf(page).getNextStartedActivity();
        // The channel row opens the system page for the notification channel QUOTE of this
        // package.
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("QUOTE", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertEquals(page.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void theAutoFollowPageSendsAToggleToTheService() throws Exception {
        signInToService(7);
        AutoFollowSettingactivity page = Robolectric.buildActivity(AutoFollowSettingactivity.class).setup().get();
        ListView list = page.findViewById(android.R.id.list);
        // measure and then a layout 100000 px tall turn every row into a child view, which click
        // needs because it passes getChildAt(i).
        list.measure(0, 0);
        list.layout(0, 0, 480, 100000);
        click(list, app.getString(R.string.settings_auto_follow_post));
        // The test passes once AF_POST for id 7 reads "0" in the stub's settings.
        idleUntil(() -> "0".equals(forum.settings(7).get("AF_POST")));
    }

    private ActivityController<AdvanceSettingActivity> open() {
        Intent intent = new Intent(app, AdvanceSettingActivity.class).putExtra("channel", "melvodex_push_settings");
        ActivityController<AdvanceSettingActivity> page = Robolectric.buildActivity(AdvanceSettingActivity.class, intent).setup();
        ListView list = page.get().findViewById(android.R.id.list);
        // Same tall layout as on the auto-follow page, so every preference row is a child view
        // before it is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 100000);
        return page;
    }

    private static void pickTime(ListView list, String title, int hour, int minute) {
        click(list, title);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // Pressing the positive button applies the picked time; the looper is then idled so any
        // work it posted runs before the next step.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void click(ListView list, String title) {
        int i = position(list, title);
        // performItemClick is given the child view at i, which exists only because of the tall
        // layout; the looper is idled afterwards so the click's effects are in place.
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        ShadowLooper.idleMainLooper();
    }

    private static Preference row(ListView list, String title) {
        // The adapter's item is the Preference itself, so row gives its enabled state and summary.
        return (Preference) list.getItemAtPosition(position(list, title));
    }

    /**
     * Returns the first position whose item is a Preference with exactly this title; other items
     * are skipped, and no match fails the test with an AssertionError.
     */
    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && title.contentEquals(((Preference) item).getTitle())) return i;
        }
        throw new AssertionError("no row " + title);
    }
}
