/*
 * Opens the account screen with an OPTION extra that picks its fragment: 0 for change password, 1
 * for change email, 2 for forgotten password, as the casts show. Each test fills in the fragment's
 * fields, submits, waits for the background request to end (the activity finishing, or a toast),
 * and then checks the server's user records. The forgotten-password test runs twice over the same
 * setup: once for an unbound member, who gets a reset mail, and once for a member bound to the
 * app's account, who sets a new password in a dialog.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The forum account's password screens against the stand-in forum, as the app opens them. */
@RunWith(AppTestRunner.class)
public class ManagePasswordAndEmailActivityTest extends ForumServerTest {

    /** The screen for the option, over the forum's status that the session holds. */
    private ManagePasswordAndEmailActivity open(int option) {
        // The forum id comes from forum.serviceId() here, unlike forumStatus.getId() in the other
        // tests.
        Intent intent = new Intent(app, ManagePasswordAndEmailActivity.class)
                .putExtra("melvodex_forum_id", forum.serviceId())
                .putExtra("OPTION", option);
        return Robolectric.buildActivity(ManagePasswordAndEmailActivity.class, intent).setup().get();
    }

    private ChangePasswordFragment changePassword(String oldPassword, String newPassword) {
        ManagePasswordAndEmailActivity activity = open(0);
        // Each option puts its fragment in content_frame.
        ChangePasswordFragment fragment = (ChangePasswordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.oldPasswordInput.setText(oldPassword);
        fragment.newPasswordInput.setText(newPassword);
        // The confirmation always matches the new password, so only the old password decides the
        // outcome.
        fragment.confirmPasswordInput.setText(newPassword);
        fragment.submitButton.performClick();
        return fragment;
    }

    @Test
    public void theRightOldPasswordChangesItOnTheForum() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        logIn(bob, "secret");

        ChangePasswordFragment fragment = changePassword("secret", "better-secret");
        idleUntil(fragment.activity::isFinishing);

        assertNotNull(forum.authenticate("bob", "better-secret"));
        assertNull(forum.authenticate("bob", "secret"));
        // The session's stored password is updated too, not just the server's record.
        assertEquals("better-secret", forumStatus.melvodexForum.getRawPassword());
        assertEquals(app.getString(R.string.tapatalkid_changepassword_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongOldPasswordShowsTheForumsRefusal() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        logIn(bob, "secret");

        ChangePasswordFragment fragment = changePassword("guess", "better-secret");
        idleUntil(() -> "the current password is wrong".equals(ShadowToast.getTextOfLatestToast()));

        // A refusal keeps the screen open, and the old password still works.
        assertFalse(fragment.activity.isFinishing());
        assertNotNull(forum.authenticate("bob", "secret"));
    }

    @Test
    public void thePasswordConfirmsANewEmail() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        logIn(bob, "secret");

        ManagePasswordAndEmailActivity activity = open(1);
        ChangeEmailFragment fragment = (ChangeEmailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.passwordInput.setText("secret");
        fragment.emailInput.setText("bob@example.org");
        fragment.submitButton.performClick();
        idleUntil(activity::isFinishing);

        assertEquals("bob@example.org", bob.email());
    }

    @Test
    public void aForgottenPasswordIsMailedOrSetAtOnceForTheBoundAccount() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.User ann = forum.addUser("ann", "ann-pass");
        // The app's account is id 7, and the bind below ties the second member to it.
        signInToService(7);
        forum.bind(ann.id, 7);
        // no one is logged in to the forum: the forum's status is a guest's
        visitAsGuest();

        // bob is not bound to the app's account: the forum mails him a reset link
        ManagePasswordAndEmailActivity activity = open(2);
        ForgetPasswordFragment fragment = (ForgetPasswordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.usernameInput.setText("bob");
        fragment.resetButton.performClick();
        idleUntil(activity::isFinishing);
        // One reset mail was sent, and the toast names the member.
        assertEquals(1, bob.resetMails());
        assertEquals("A link to reset the password was mailed to bob.", ShadowToast.getTextOfLatestToast());

        // ann is: she sets a new password at once
        activity = open(2);
        fragment = (ForgetPasswordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.usernameInput.setText("ann");
        fragment.resetButton.performClick();
        // the new-password dialog follows the progress dialog
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reset_password) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.reset_password)).setText("ann-new");
        ((EditText) dialog.findViewById(R.id.reset_confirm_password)).setText("ann-new");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(activity::isFinishing);

        // The bound member gets no mail; the password is set at once.
        assertEquals(0, ann.resetMails());
        assertNotNull(forum.authenticate("ann", "ann-new"));
    }
}
