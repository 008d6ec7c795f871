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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** Logging in from the forum's home, which opens behind the licence check. */
@RunWith(AppTestRunner.class)
public class ForumHomeLoginTest extends ForumServerTest {

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        EngineUrls.setServiceBaseUrl(server.url());
        Intent intent = new Intent(app, SlidingMenuActivity.class);
        intent.putExtra("tapatalkforum", forumAccount());
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        Dialog licence = awaitDialog(null);
        idleUntil(() -> home.forumStatus != null);

        Dialog login = logIn(home, licence, "bob", "guess");
        idleUntil(() -> ShadowToast.showedToast("wrong password for bob"));
        assertFalse(home.forumStatus != null && home.forumStatus.isLogin());

        logIn(home, login, "bob", "secret");
        idleUntil(() -> home.forumStatus != null && home.forumStatus.isLogin());
        assertEquals(String.valueOf(bob.id), home.forumStatus.getUserId());
    }

    /** Opens the login form as the side menu's login entry does, fills it in and sends it. */
    private Dialog logIn(SlidingMenuActivity home, Dialog previous, String name, String password) throws Exception {
        home.openLogin(true);
        AlertDialog form = (AlertDialog) awaitDialog(previous);
        List<EditText> fields = new ArrayList<>();
        editTexts(form.getWindow().getDecorView(), fields);
        fields.get(0).setText(name);
        fields.get(1).setText(password);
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
