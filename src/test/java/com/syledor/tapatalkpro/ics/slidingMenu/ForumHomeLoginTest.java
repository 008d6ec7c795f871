/*
 * Exercises signing in and signing up from the forum home screen against the stub forum. openHome
 * points the service at the test server and opens the home screen for the forum account. Each test
 * first waits for the dialog shown at start and for forumStatus to be set. awaitDialog waits for a
 * dialog other than the one passed in, so each step picks up the dialog that the previous step
 * opened. send fills an alert dialog's text fields in tree order and presses its positive button,
 * and the tests then check toasts, the login flag and the user id.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.test.AppTestRunner;
import com.melvodex.trinitunercomv3forums.R;
import stub.forum.Forum;

/** Logging in and registering from the forum's home, which opens behind the licence check, and its side menu. */
@RunWith(AppTestRunner.class)
public class ForumHomeLoginTest extends ForumServerTest {

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        SlidingMenuActivity home = openHome();
        // The first dialog shown is kept so that later waits can skip past it.
        Dialog licence = awaitDialog(null);
        // The login steps wait for forumStatus, which stays null until the home screen has its
        // forum state.
        idleUntil(() -> home.forumStatus != null);

        // The refused form is kept so that the retry waits for a newer dialog rather than finding
        // this one again.
        Dialog login = logIn(home, licence, "bob", "guess");
        idleUntil(() -> ShadowToast.showedToast("wrong password for bob"));
        assertFalse(home.forumStatus != null && home.forumStatus.isLogin());

        logIn(home, login, "bob", "secret");
        idleUntil(() -> home.forumStatus != null && home.forumStatus.isLogin());
        assertEquals(String.valueOf(bob.id), home.forumStatus.getUserId());
    }

    @Test
    public void aSecondStepRefusesAWrongCodeAndThePastedRightOneLogsIn() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        forum.setTwoStepCode(bob.id, "123456");
        SlidingMenuActivity home = openHome();
        Dialog licence = awaitDialog(null);
        idleUntil(() -> home.forumStatus != null);

        // With a second-step code set, the right password opens a code dialog instead of logging
        // in, and awaitDialog picks up that newer dialog.
        AlertDialog wrong = (AlertDialog) awaitDialog(logIn(home, licence, "bob", "secret"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the dialog has settled, its confirm button starts disabled, before any code is
        // entered.
        assertFalse(wrong.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        send(wrong, "654321");
        idleUntil(() -> ShadowToast.showedToast("wrong code for bob"));
        assertFalse(home.forumStatus.isLogin());

        // Logging in again opens a fresh code dialog, awaited against the old one so that the old
        // dialog is not picked up by mistake.
        AlertDialog right = (AlertDialog) awaitDialog(logIn(home, wrong, "bob", "secret"));
        // Idling lets the dialog finish showing before the code goes onto the clipboard. The test
        // then expects the button to be enabled from the clipboard alone, with no field typed by
        // the test.
        shadowOf(Looper.getMainLooper()).idle();
        ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "123456"));
        assertTrue(right.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        right.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> home.forumStatus.isLogin());
        assertEquals(String.valueOf(bob.id), home.forumStatus.getUserId());
    }

    @Test
    public void aTakenNameIsRefusedAndANewOneIsRegisteredAndLoggedIn() throws Exception {
        forum.addUser("bob", "secret");
        SlidingMenuActivity home = openHome();
        Dialog licence = awaitDialog(null);
        idleUntil(() -> home.forumStatus != null);

        // openRegister shows the sign-up form, which is awaited against the start dialog. Its
        // fields are filled as name, password and email, in the order the tree walk finds them.
        home.openRegister();
        Dialog form = send(awaitDialog(licence), "bob", "other", "bob@example.org");
        idleUntil(() -> ShadowToast.showedToast("the user name bob is taken"));

        // The second attempt waits for a dialog newer than the refused form.
        home.openRegister();
        send(awaitDialog(form), "carol", "pass1", "carol@example.org");
        idleUntil(() -> home.forumStatus.isLogin());
        // The new account is looked up by name, because the forum assigns its id.
        Forum.User carol = forum.userByName("carol");
        assertEquals(String.valueOf(carol.id), home.forumStatus.getUserId());
        assertEquals("carol@example.org", carol.email());
    }

    @Test
    public void theDrawerShowsTheGuestAndItsAvatarLogsIn() throws Exception {
        forum.addUser("bob", "secret");
        SlidingMenuActivity home = openHome();
        Dialog licence = awaitDialog(null);
        idleUntil(() -> home.forumStatus != null);

        // Every ImageButton among the toolbar's children is clicked; the navigation icon among
        // them opens the drawer.
        for (int i = 0; i < home.toolbar.getChildCount(); i++) {
            if (home.toolbar.getChildAt(i) instanceof ImageButton) {
                home.toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides in over the frames that follow; each frame scrolls it on.
        for (int frame = 0; frame < 60; frame++) {
            // Sixty frames of 16 ms each advance the clock by 960 ms in total.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            home.drawerLayout.computeScroll();
        }
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        TextView name = home.findViewById(R.id.username);
        assertEquals(app.getString(R.string.fav_guest_label), name.getText().toString());
        assertEquals(forum.name(), ((TextView) home.findViewById(R.id.forum_name)).getText().toString());

        // Tapping the avatar while signed out opens the login form, awaited against the start
        // dialog.
        home.findViewById(R.id.usericon).performClick();
        send(awaitDialog(licence), "bob", "secret");
        idleUntil(() -> home.forumStatus.isLogin());
        assertEquals("bob", ((TextView) home.findViewById(R.id.username)).getText().toString());
        // the menu's entries come with the forum's menu settings of a paid licence, which the service refuses
        assertEquals(0, ((ListView) home.findViewById(R.id.menu_list)).getCount());
    }

    private SlidingMenuActivity openHome() {
        // The service base URL is a static setting, so it has to point at the test server before
        // the screen starts its requests.
        EngineUrls.setServiceBaseUrl(server.url());
        Intent intent = new Intent(app, SlidingMenuActivity.class);
        // The screen reads the forum account it shows from this extra.
        intent.putExtra("tapatalkforum", forumAccount());
        return Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
    }

    /** Opens the login form as the side menu's login entry does, fills it in and sends it. */
    private Dialog logIn(SlidingMenuActivity home, Dialog previous, String name, String password) throws Exception {
        home.openLogin(true);
        return send(awaitDialog(previous), name, password);
    }

    /** Fills the form's fields in order and presses its button. */
    public static Dialog send(Dialog dialog, String... values) {
        // Values go into the fields in the order editTexts finds them. More values than fields
        // throw IndexOutOfBoundsException, and fields beyond the values keep their text.
        AlertDialog form = (AlertDialog) dialog;
        List<EditText> fields = new ArrayList<>();
        editTexts(form.getWindow().getDecorView(), fields);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return form;
    }

    private static Dialog awaitDialog(Dialog previous) throws Exception {
        // The comparison is by identity, so the same dialog object does not count as new. Passing
        // null accepts any dialog at all.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    private static void editTexts(View view, List<EditText> out) {
        // The walk is depth-first, visiting children in index order, and adds every EditText it
        // meets.
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
