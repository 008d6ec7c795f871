package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.test.AppTestRunner;
import app.util.AppSession;
import stub.forum.Forum;

/** Logging in and registering from the forum's home, which opens behind the licence check. */
@RunWith(AppTestRunner.class)
public class ForumHomeLoginTest extends ForumServerTest {

    @Before
    @After
    public void forgetStatuses() {
        AppSession.AppSessionHolder.instance.forums.clear();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        SlidingMenuActivity home = openHome();
        Dialog licence = awaitDialog(null);
        idleUntil(() -> home.forumStatus != null);

        Dialog login = logIn(home, licence, "bob", "guess");
        idleUntil(() -> ShadowToast.showedToast("wrong password for bob"));
        assertFalse(home.forumStatus != null && home.forumStatus.isLogin());

        logIn(home, login, "bob", "secret");
        idleUntil(() -> home.forumStatus != null && home.forumStatus.isLogin());
        assertEquals(String.valueOf(bob.id), home.forumStatus.getUserId());
    }

    @Test
    public void aTakenNameIsRefusedAndANewOneIsRegisteredAndLoggedIn() throws Exception {
        forum.addUser("bob", "secret");
        SlidingMenuActivity home = openHome();
        Dialog licence = awaitDialog(null);
        idleUntil(() -> home.forumStatus != null);

        home.openRegister();
        Dialog form = send(awaitDialog(licence), "bob", "other", "bob@example.org");
        idleUntil(() -> ShadowToast.showedToast("the user name bob is taken"));

        home.openRegister();
        send(awaitDialog(form), "carol", "pass1", "carol@example.org");
        idleUntil(() -> home.forumStatus.isLogin());
        Forum.User carol = forum.userByName("carol");
        assertEquals(String.valueOf(carol.id), home.forumStatus.getUserId());
        assertEquals("carol@example.org", carol.email());
    }

    private SlidingMenuActivity openHome() {
        EngineUrls.setServiceBaseUrl(server.url());
        Intent intent = new Intent(app, SlidingMenuActivity.class);
        intent.putExtra("tapatalkforum", forumAccount());
        return Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
    }

    /** Opens the login form as the side menu's login entry does, fills it in and sends it. */
    private Dialog logIn(SlidingMenuActivity home, Dialog previous, String name, String password) throws Exception {
        home.openLogin(true);
        return send(awaitDialog(previous), name, password);
    }

    /** Fills the form's fields in order and presses its button. */
    private static Dialog send(Dialog dialog, String... values) {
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
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    private static void editTexts(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
