/*
 * Drives the app account settings screen against the stub service's account record. Each test
 * signs in account 7, builds the screen, and then either taps rows of its list by position or
 * feeds the screen an activity result. It then waits until the stub account's fields and the user
 * session show the change. rename lays out the list, opens the name row's dialog, types into it
 * and confirms. The first test calls rename twice, once with a name that another account already
 * holds.
 */
package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import app.session.UserSession;
import app.test.AppTestRunner;
import stub.forum.Forum;

/** The account settings screen: a new name and a birthday reach the service; a taken name is refused; a picked picture becomes the avatar; an unconfirmed email is changed through its dialog. */
@RunWith(AppTestRunner.class)
public class AccountSettingsTest extends ForumServerTest {

    @Test
    public void theNameAndBirthdayChangeWithTheServiceAndATakenNameIsRefused() throws Exception {
        Forum.AppAccount account = signInToService(7);
        // A second account already holding the name taken makes the first rename collide with it.
        forum.addAppAccount(8, "token-8", "taken");
        MelvodexAccountSettingsActivity activity =
                Robolectric.buildActivity(MelvodexAccountSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        rename(list, "taken");
        // The test waits for any toast, then checks that it is the duplicate-name message and that
        // the stub account keeps its name, account7.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.tapatalkid_sign_up_username_duplicated), ShadowToast.getTextOfLatestToast());
        assertEquals("account7", account.name);

        rename(list, "renamed");
        // Waits until the session's name changes, then checks that the stub account holds the same
        // name.
        idleUntil(() -> "renamed".equals(UserSession.getInstance().getUsername()));
        assertEquals("renamed", account.name);
        // A fresh layout rebinds the rows, so the new value shows among them.
        layOut(list, 2000);
        assertTrue(texts(list, R.id.account_settings_value).contains("renamed"));

        // Row 2 opens the birthday picker.
        list.getChildAt(2).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 set here becomes month 05 in the stored
        // value.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "1990-05-17".equals(account.birthday));
        layOut(list, 2000);
        assertTrue(texts(list, R.id.account_settings_value).contains("1990-05-17"));
    }

    @Test
    public void aPickedPictureBecomesTheAccountsAvatar() throws Exception {
        Forum.AppAccount account = signInToService(7);
        MelvodexAccountSettingsActivity activity =
                Robolectric.buildActivity(MelvodexAccountSettingsActivity.class).setup().get();
        // The picture is written into the cache folder so that the result points at a real file on
        // disk.
        File png = new File(activity.getCacheDir(), "avatar.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        Image image = new Image();
        image.path = png.getPath();

        // What the crop screen or the gallery answers (request code 1000).
        activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", image));
        // The stub account gets an avatar value first, and the session then records that it has
        // one. The saved preference must match the stub's value.
        idleUntil(() -> !account.avatar.isEmpty());
        idleUntil(() -> UserSession.getInstance().hasAvatar());
        assertEquals(account.avatar, UserSession.getInstance().preferences.getString(UserSession.KEY_AVATAR, ""));
    }

    @Test
    public void anUnconfirmedEmailsDialogChangesTheEmailWithTheService() throws Exception {
        Forum.AppAccount account = signInToService(7);
        MelvodexAccountSettingsActivity activity =
                Robolectric.buildActivity(MelvodexAccountSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        layOut(list, 2000);

        // Row 4 opens a dialog whose negative button leads to the change-email page.
        list.getChildAt(4).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click finish starting the next activity before its intent is taken.
        ShadowLooper.idleMainLooper();
        UpdateTTIDPwdEmailActivity page = Robolectric.buildActivity(UpdateTTIDPwdEmailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.et_email)).setText("lake@example.org");
        page.saveButton.performClick();
        // Saving sends the new address to the service, and the test waits until the stub account
        // holds it.
        idleUntil(() -> "lake@example.org".equals(account.email));
    }

    /** Taps the name row and sends the name from its dialog. */
    private static void rename(RecyclerView list, String name) {
        // rename lays out the list itself, so it also works right after the screen is built.
        layOut(list, 2000);
        // Row 1 is the name row.
        list.getChildAt(1).performClick();
        // The dialog's custom view, read through its shadow, is cast directly to EditText, so that
        // view must be the text field itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
