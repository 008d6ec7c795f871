/*
 * Checks the forum signature page, reached either from the settings list's Signature row or opened
 * directly, against the forum's signature setting. Pages are built from an intent by page(), which
 * runs queued main-looper work and lays out the list before returning the fragment. click() then
 * matches rows either by the preference object itself or by its title. The first test types a
 * signature, confirms the dialog, and checks the saved value in the per-forum key of sig_prefs and
 * on a page rebuilt from the same intent. The second opens the page for a forum left at its
 * default signature setting and expects it to be locked.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.SignatureKeyUtils;
import app.test.AppTestRunner;

/** The settings list's Signature row opens the forum's signature page, which keeps the signature per forum. */
@RunWith(AppTestRunner.class)
public class SignatureSettingsTest extends ForumServerTest {

    @Test
    public void aMemberSetsTheForumsSignatureFromTheSettingsList() throws Exception {
        // Signature type 1 is what this test sets to get an editable page; the locking test leaves
        // the forum's default.
        forum.setSignatureType(1);
        logIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("channel", "settings")).setup().get();
        click(settings.findViewById(android.R.id.list), settings.getString(R.string.settings_signature));
        Intent next = shadowOf(settings).getNextStartedActivity();

        SignatureSettingsFragment2 page = page(next);
        // Clicked by object identity on the page's own preference, which opens its edit dialog.
        click(page.getView().findViewById(android.R.id.list), page.signatureEditPreference);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text goes into the preference's edit field before the positive button is pressed, so
        // confirming saves this text.
        page.signatureEditPreference.getEditText().setText("Sent from the lake house");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the dialog's click is run before the stored value is read.
        ShadowLooper.idleMainLooper();

        int forumId = forumAccount().getId();
        assertEquals("Sent from the lake house", app.getSharedPreferences("sig_prefs", 0)
                .getString(SignatureKeyUtils.getSignatureKey(forumId), null));
        // A second page built from the same intent shows the saved text as the row title, so the
        // page reads the stored value back rather than keeping it only in memory.
        assertEquals("Sent from the lake house", page(next).signatureEditPreference.getTitle());
    }

    @Test
    public void aForumWithoutSignaturesLocksThePage() throws Exception {
        logIn();
        // Built directly with the signature channel and the forum id instead of going through the
        // settings list.
        Intent intent = new Intent(app, AdvanceSettingActivity.class).putExtra("channel", "signature_setting")
                .putExtra("melvodex_forum_id", forumAccount().getId());
        SignatureSettingsFragment2 page = page(intent);
        assertFalse(page.signatureSwitch.isEnabled());
        assertFalse(page.signatureEditPreference.isEnabled());
        // The third preference of the screen carries the disabled-signature summary.
        assertEquals(app.getString(R.string.settings_signature_disable), page.screen.getPreference(2).getSummary());
    }

    /** The account follows the forum on the service, and the app opens the forum. */
    private ForumStatus logIn() throws InterruptedException {
        followOnService(signInToService(7), forum.serviceId());
        return visitAsGuest();
    }

    /**
     * Builds the settings activity for the intent and idles the main looper so work queued during
     * setup has run before the fragment is looked up. The list is then laid out tall so every row
     * has a child view for click() to use. The page is the fragment in content_frame.
     */
    private static SignatureSettingsFragment2 page(Intent intent) {
        AdvanceSettingActivity activity = Robolectric.buildActivity(AdvanceSettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 100000);
        return (SignatureSettingsFragment2) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A row matches when it is the given object, or, when a String is given, when it is a
     * Preference with that title. After the click the main looper is idled so any dialog or
     * started activity it causes exists when the method returns; if nothing matches, an
     * AssertionError names what was sought.
     */
    private static void click(ListView list, Object rowOrTitle) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 100000);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item == rowOrTitle || item instanceof Preference && rowOrTitle instanceof String
                    && ((String) rowOrTitle).contentEquals(((Preference) item).getTitle())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + rowOrTitle);
    }
}
