/*
 * Exercises the join screen, which is started with a function extra that picks its page, against
 * the stub server that pointAtServer wires in before each test. One test signs up from the login
 * page through the sign-up helper shared with OnboardingTest, then checks the stored account, the
 * session and the start of the account home. Another test types a wrong password and then the
 * right one. The remaining tests check the dark-mode background, that the Google disclosure dialog
 * is shown once and then remembered in per_prefs, and that the forgotten-password page is
 * prefilled and leads to one reset mail.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import config.AppConfig;
import app.session.UserSession;
import app.test.AppTestRunner;
import crypt.PasswordEncoder;
import stub.forum.Forum;

/** The app's account through the join screen: sign up and log in with an email, a wrong password, a forgotten one. */
@RunWith(AppTestRunner.class)
public class JoinTest extends ForumServerTest {

    @Before
    public void pointAtServer() {
        // Runs before each test, so every activity built in a test sees the stub server's URL and
        // the app context.
        EngineUrls.setServiceBaseUrl(server.url());
        AppConfig.context = app;
    }

    private ObJoinActivity join(String function) {
        // The function extra selects the page; these tests use login and email_login.
        Intent intent = new Intent(app, ObJoinActivity.class).putExtra("function", function);
        return Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
    }

    private static void type(ObJoinActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aNewUserSignsUpWithAnEmail() throws Exception {
        ObJoinActivity activity = join("login");
        activity.findViewById(R.id.ob_signup_with_email).performClick();
        // Idle the main looper so that whatever the click posted runs before the sign-up page's
        // fields are typed into.
        shadowOf(Looper.getMainLooper()).idle();
        OnboardingTest.signUp(activity, "newbie@example.com", "secret");

        Forum.AppAccount account = forum.appAccountByLogin("newbie@example.com");
        // The stub keeps the password in the form PasswordEncoder gives it, so the check compares
        // encoded forms and not plain text.
        assertEquals(PasswordEncoder.encode("secret"), account.password);
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals(account.auId, session.getUserId());
        // The username is the part of the email before the at sign, which is the name the avatar
        // page offers.
        assertEquals("newbie", session.getUsername());
        assertEquals(AccountEntryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        forum.signUpAppAccount("alice@example.com", "alice", PasswordEncoder.encode("right"));
        ObJoinActivity activity = join("email_login");
        type(activity, R.id.ob_login_email, "alice@example.com");
        type(activity, R.id.ob_login_password, "wrong");
        activity.findViewById(R.id.ob_login_button).performClick();
        TextView error = activity.findViewById(R.id.ob_login_error);
        // Wait until the error view turns visible before its text is read.
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("the password is wrong", error.getText().toString());
        // A refused login leaves the session signed out.
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(activity, R.id.ob_login_password, "right");
        activity.findViewById(R.id.ob_login_button).performClick();
        // A successful login finishes the join screen, so isFinishing serves as the signal that
        // the login is done.
        idleUntil(activity::isFinishing);
        assertEquals("alice", UserSession.getInstance().getUsername());
    }

    @Test
    public void onADeviceInDarkModeTheScreenIsDark() {
        // The +night qualifier must be set before the activity is built, so the inflated theme is
        // the night one.
        RuntimeEnvironment.setQualifiers("+night");
        ObJoinActivity activity = join("login");
        ColorDrawable background = (ColorDrawable) activity.getWindow().getDecorView().getBackground();
        // The cast requires a ColorDrawable background; its color is compared with the resolved
        // dark_bg_color.
        assertEquals(activity.getColor(R.color.dark_bg_color), background.getColor());
    }

    @Test
    public void googleSignInAsksOnceForTheDisclosure() {
        ObJoinActivity activity = join("login");
        activity.findViewById(R.id.ob_login_with_google).performClick();
        // The first tap shows exactly one dialog whose message is the prominent disclosure.
        assertEquals(1, disclosures(activity));
        AlertDialog disclosure = (AlertDialog) ShadowDialog.getLatestDialog();
        disclosure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting stores accept_prominent_disclosure in per_prefs; the default of false makes a
        // missing key fail.
        assertTrue(activity.getSharedPreferences("per_prefs", 0).getBoolean("accept_prominent_disclosure", false));

        activity.findViewById(R.id.ob_login_with_google).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the flag stored, the second tap adds no new disclosure dialog, so the count stays
        // 1.
        assertEquals(1, disclosures(activity));
    }

    /**
     * Counts every dialog shown so far whose standard message view holds the disclosure string;
     * dialogs without a message view are skipped.
     */
    private static int disclosures(ObJoinActivity activity) {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // contentEquals compares the String with the view's CharSequence, which may be styled
            // text rather than a String.
            if (message != null && activity.getString(R.string.prominent_disclosure_message).contentEquals(message.getText())) n++;
        }
        return n;
    }

    @Test
    public void aForgottenPasswordMailsAResetLink() throws Exception {
        Forum.AppAccount account = forum.signUpAppAccount("bob@example.com", "bob", PasswordEncoder.encode("pw"));
        ObJoinActivity join = join("email_login");
        type(join, R.id.ob_login_email, "bob@example.com");
        join.findViewById(R.id.ob_login_forget_password).performClick();
        // Robolectric does not start the next activity by itself, so the intent left by the click
        // is built into an ObForgetPasswordActivity by hand.
        Intent next = shadowOf(join).getNextStartedActivity();
        ObForgetPasswordActivity forget = Robolectric.buildActivity(ObForgetPasswordActivity.class, next).setup().get();
        // The email typed on the join screen is carried over into the reset page's field.
        assertEquals("bob@example.com", forget.emailEditText.getText().toString());
        forget.findViewById(R.id.tid_reset_pwd_reset).performClick();
        idleUntil(forget::isFinishing);
        // resetMails counts the reset requests on the stub account; exactly one arrives once the
        // reset page finishes.
        assertEquals(1, account.resetMails);
    }
}
