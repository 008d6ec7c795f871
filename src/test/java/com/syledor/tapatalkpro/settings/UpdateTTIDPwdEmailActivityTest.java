/*
 * Tests the Melvodex ID email and password page against the test service, on account 7. open signs
 * in only on its first call in a test and keeps the service's account record in account. It then
 * has a plain BaseActivity call UpdateTTIDPwdEmailActivity.start with a view type and builds the
 * page from the intent that was started. save types into a field, taps save and idles the main
 * looper, so a refusal made on the page shows its toast at once. Changes sent to the service are
 * waited for with idleUntil.
 */
package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.session.UserSession;
import app.test.AppTestRunner;
import app.ui.BaseActivity;
import crypt.PasswordEncoder;
import stub.forum.Forum;

/** The Melvodex ID's email and password page: what it refuses itself, and what the service keeps. */
@RunWith(AppTestRunner.class)
public class UpdateTTIDPwdEmailActivityTest extends ForumServerTest {

    /**
     * The service's record of the signed-in account; assertions read its email and password
     * directly to see what the service kept.
     */
    private Forum.AppAccount account;

    @Test
    public void anEmailThatIsNotAnAddressIsRefusedAndNothingIsSent() throws Exception {
        UpdateTTIDPwdEmailActivity page = open(3);
        save(page, R.id.et_email, "alice.example.com");
        // An address with no @ is refused on the page, so the service still has the email that
        // account 7 was given.
        assertEquals("That is not a valid email address.", ShadowToast.getTextOfLatestToast());
        assertEquals("account7@example.com", account.email);
    }

    @Test
    public void anEmptyOrUnchangedEmailIsRefusedAndANewOneIsKeptByTheService() throws Exception {
        UpdateTTIDPwdEmailActivity page = open(3);
        // View type 3 opens the email page with the account's current email already filled in.
        assertEquals("account7@example.com", page.emailInput.getText().toString());
        // Spaces alone count as an empty email.
        save(page, R.id.et_email, "  ");
        assertEquals(page.getString(R.string.tapatalkid_username_empty), ShadowToast.getTextOfLatestToast());
        save(page, R.id.et_email, "account7@example.com");
        assertEquals(page.getString(R.string.email_same_error), ShadowToast.getTextOfLatestToast());

        save(page, R.id.et_email, "lake@example.org");
        // A valid new email goes to the service; the page finishes once the service answers, and
        // the toast carries the service's description.
        idleUntil(page::isFinishing);
        assertEquals("lake@example.org", account.email);
        assertEquals("Your email is now lake@example.org", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordRulesAWrongOldPasswordAndAForgottenOneSetForTheAccountsEmail() throws Exception {
        // View type 2 is the change-password page, which has an old-password field.
        UpdateTTIDPwdEmailActivity change = open(2);
        type(change, R.id.et_old_password, "secret1");
        type(change, R.id.et_new_password, "abcde");
        save(change, R.id.et_confirm_password, "abcde");
        // Five characters fail the length rule before the confirmation is compared.
        assertEquals(change.getString(R.string.tapatalkid_password_length), ShadowToast.getTextOfLatestToast());
        save(change, R.id.et_confirm_password, "abcdefg");
        // "abcdefg" differs from the new "abcde", so the confirmation check refuses; the length
        // rule was already failed by the shorter value.
        assertEquals(change.getString(R.string.confirm_password_error), ShadowToast.getTextOfLatestToast());

        // The stored password is the encoding of "secret1", and the typed "secret2" does not match
        // it, so the service refuses with its old-password code and the page shows
        // old_password_error.
        account.password = PasswordEncoder.encode("secret1");
        type(change, R.id.et_old_password, "secret2");
        type(change, R.id.et_new_password, "abcdef");
        save(change, R.id.et_confirm_password, "abcdef");
        idleUntil(() -> change.getString(R.string.old_password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PasswordEncoder.encode("secret1"), account.password);

        // View type 1 has no old-password field; the service accepts the change when the request
        // carries the account's email, and the page finishes with -1, Activity.RESULT_OK.
        UpdateTTIDPwdEmailActivity forgot = open(1);
        type(forgot, R.id.et_new_password, "lakeside");
        save(forgot, R.id.et_confirm_password, "lakeside");
        idleUntil(forgot::isFinishing);
        assertEquals(PasswordEncoder.encode("lakeside"), account.password);
        assertEquals(-1, shadowOf(forgot).getResultCode());
    }

    private UpdateTTIDPwdEmailActivity open(int viewType) throws Exception {
        // Signing in only once keeps one account record across the several open calls of a test.
        if (account == null) {
            account = signInToService(7);
        }
        // start launches from an activity, so a bare host is built; Robolectric records the intent
        // instead of starting it.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UpdateTTIDPwdEmailActivity.start(host, viewType);
        return Robolectric.buildActivity(UpdateTTIDPwdEmailActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
    }

    private static void type(UpdateTTIDPwdEmailActivity page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    private static void save(UpdateTTIDPwdEmailActivity page, int field, String text) {
        type(page, field, text);
        page.saveButton.performClick();
        // Idling runs the page's posted work, so a refusal made on the page has its toast ready to
        // read.
        ShadowLooper.idleMainLooper();
    }
}
