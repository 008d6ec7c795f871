/*
 * Each test drives AccountEntryActivity, opened with the home location tag, against
 * ForumServerTest's stub service. After opening it, the test idles the main looper until a dialog
 * or a toast appears, then checks the default shared preferences. The rate-us tests store a use
 * count of 29 first, so that opening the home counts as the thirtieth use and shows the prompt.
 * The token test signs an account in, then removes it from the stub service so that its token is
 * refused.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.base.network.action.ForumServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.UserSession;
import app.test.AppTestRunner;
import stub.forum.Forum;

/** What the account home does with the account's info: the rate-us prompt at the 30th use, and a refused token. */
@RunWith(AppTestRunner.class)
public class AccountInfoTest extends ForumServerTest {

    @Test
    public void theThirtiethUseAsksForARatingAndLaterAsksAgainAfterAsManyUses() throws Exception {
        AlertDialog dialog = openHomeForTheThirtiethTime();
        assertEquals("Enjoying the app? Please take a moment to rate it.", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The negative button resets the count to 0 but keeps the need-show flag true, which is
        // why the prompt returns after another thirty uses.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, prefs().getInt("rateus_usetapatalkcount", -1));
        assertTrue(prefs().getBoolean("rateus_need_show", true));
    }

    @Test
    public void dontAskAgainStopsThePrompt() throws Exception {
        // The neutral button is the don't-ask-again choice; it clears the need-show flag.
        openHomeForTheThirtiethTime().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs().getBoolean("rateus_need_show", true));
    }

    @Test
    public void aRefusedTokenSaysTheLoginFailedAndForgetsTheAccount() throws Exception {
        signInToService(7);
        // Account 7 stays signed in on the device but no longer exists on the stub service, so the
        // home's request with its token is refused.
        forum.removeAppAccount(7);

        openHome();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Login failed. Please try again.", ShadowToast.getTextOfLatestToast());
        // The auth id key is gone from the preferences once the account has been forgotten.
        assertFalse(prefs().contains(UserSession.KEY_AU_ID));
    }

    /** A signed-in account that follows two forums opens the home a 30th time; the prompt that shows. */
    private AlertDialog openHomeForTheThirtiethTime() throws Exception {
        // the service lists two forums for the account, which the home stores as the followed ones
        Forum.AppAccount account = signInToService(7);
        // A second forum, with service id 2, is hosted on the stub so that the account's list has
        // two entries.
        Forum beta = new Forum();
        beta.setServiceId(2);
        beta.setName("Beta");
        forum.host(beta, "http://127.0.0.1:1/");
        // Puts forums 1 and 2 into the account's forum order, so the service lists both of them
        // for this account.
        account.forumOrder.put(1, 1);
        account.forumOrder.put(2, 2);
        // commit writes synchronously, so the activity opened next reads 29 and its opening makes
        // the thirtieth use.
        prefs().edit().putInt("rateus_usetapatalkcount", 29).commit();

        openHome();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private AccountEntryActivity openHome() {
        Intent intent = new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "home");
        // setup runs the activity through its create, start and resume steps, which start the
        // home's requests.
        return Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
