/*
 * Drives the group screens end to end under Robolectric against the stub forum server that
 * ForumServerTest provides. Each test starts signed in, builds every real activity from the intent
 * the previous screen started, and clicks its views and dialogs. It then checks both the stub
 * server's stored group and the app's own copy of it. Server replies arrive asynchronously, so
 * each test waits on a visible result with idleUntil before asserting. openSettings chains three
 * steps to reach ManageGroupActivity: creating the group, opening the group's home and choosing
 * Edit from its welcome card.
 */
package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.account2.FollowManager;
import app.test.AppTestRunner;
import stub.forum.Groups;

/** A member of the app creates a group, then changes it from its settings screen. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsTest extends ForumServerTest {

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each one starts signed in to the service through
        // signInToService with the argument 7.
        signInToService(7);
    }

    @Test
    public void aGroupIsCreatedWithItsLogoColourAndPrivacyAndOpened() throws Exception {
        // A real 320 by 200 PNG on disk, so the bytes the stub forum stores as the logo attachment
        // can be compared byte for byte with this file.
        File logo = image(new File(app.getCacheDir(), "logo.png"));
        // The screen is started as the create flow starts it, with the chosen name in the
        // group_name extra; setup() takes it through to resumed.
        NewGroupSettingsActivity screen = Robolectric.buildActivity(NewGroupSettingsActivity.class,
                new Intent(app, NewGroupSettingsActivity.class).putExtra("group_name", "Rally Club")).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        // The rows are only bound and attached once the list is given a size, so it is laid out
        // 1200 pixels high before findViewById can reach group_name, forum_icon and the other row
        // views.
        layOut(rows, 1200);
        assertEquals("Rally Club", ((TextView) rows.findViewById(R.id.group_name)).getText().toString());

        // Tapping the icon row opens a list dialog; choosing position 1 is expected to start a
        // picker for a result.
        rows.findViewById(R.id.forum_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // The pick must come back through receiveResult with this same intent, so that the result
        // reaches the screen under request code 1022.
        assertEquals(1022, gallery.requestCode);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        // pickColor(5) taps the sixth swatch; the stored colour asserted below, #f44336, is what
        // that swatch gives.
        rows.findViewById(R.id.choose_color).performClick();
        pickColor(5);
        ((android.widget.CheckBox) rows.findViewById(R.id.member_only_radio)).setChecked(true);
        screen.findViewById(R.id.create_group).performClick();

        // the service's reply followed the group, then opened it
        idleUntil(() -> FollowManager.Holder.INSTANCE.findForum(1001) != null);
        // 1001 is the id the stub forum gave this group, the same id the app followed and opened.
        Groups.Group group = forum.groups().group(1001);
        assertEquals("Rally Club", group.name);
        assertEquals("#f44336", group.color);
        assertTrue(group.onlyMembers && !group.needApproval);
        // On this creation path the stored attachment equals the PNG file exactly, whereas the
        // settings-screen upload below arrives re-encoded.
        assertArrayEquals(Files.readAllBytes(logo.toPath()), forum.attachment(attachmentId(group.logoUrl)).bytes);
        assertEquals("Rally Club", FollowManager.Holder.INSTANCE.findForum(1001).getName());
        // The group's screen is opened with the new id in the melvodex_forum_id extra.
        assertEquals(1001, shadowOf(screen).getNextStartedActivity().getIntExtra("melvodex_forum_id", 0));
    }

    @Test
    public void theOwnerRenamesTheGroupAndChangesItsColour() throws Exception {
        // openSettings first creates a group under this name, so screen.forumId is that new
        // group's id.
        ManageGroupActivity screen = openSettings("Rally Club");
        Groups.Group group = forum.groups().group(screen.forumId);

        edit(screen, R.id.update_name, "Rally Club Finland");
        // The option row's description only changes after the server accepts the new name, so
        // waiting on it orders the two assertions after the reply.
        idleUntil(() -> "Rally Club Finland".equals(description(screen, R.id.update_name)));
        assertEquals("Rally Club Finland", group.name);
        assertEquals("Rally Club Finland", screen.forum.getName());

        screen.findViewById(R.id.update_color).performClick();
        pickColor(5);
        // Same wait for the colour row; the hex string is what both the stub group and the app's
        // forum object should hold afterwards.
        idleUntil(() -> "#f44336".equals(description(screen, R.id.update_color)));
        assertEquals("#f44336", group.color);
        assertEquals("#f44336", screen.forum.getColor());
    }

    @Test
    public void theOwnerUploadsALogoThatComesBackAsTheGroupsIcon() throws Exception {
        ManageGroupActivity screen = openSettings("Rally Club");
        Groups.Group group = forum.groups().group(screen.forumId);
        screen.findViewById(R.id.update_logo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // The logo option asks for content with ACTION_GET_CONTENT; the picked file is then
        // returned as that request's result.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image(new File(app.getCacheDir(), "logo.png")))));

        // Two waits: first until the server has stored a logo URL, then until the app's forum icon
        // URL has caught up to that same URL.
        idleUntil(() -> !group.logoUrl.isEmpty());
        idleUntil(() -> group.logoUrl.equals(screen.forum.getIconUrl()));
        // re-encoded as JPEG on the way, at the picture's size
        byte[] sent = forum.attachment(attachmentId(group.logoUrl)).bytes;
        // inJustDecodeBounds reads only the header, giving the MIME type and size without decoding
        // pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // 320 is the width of the source bitmap, so the upload keeps the picture's width.
        assertEquals(320, bounds.outWidth);
    }

    @Test
    public void aNameTooShortOrTakenIsRefusedWithItsMessage() throws Exception {
        // A second group named Hill Climb already exists, so renaming to that name collides.
        forum.groups().add(8, "Hill Climb");
        ManageGroupActivity screen = openSettings("Rally Club");
        Groups.Group group = forum.groups().group(screen.forumId);

        // A two-character name is refused with the edit_name_tips text as a toast.
        edit(screen, R.id.update_name, "ab");
        idleUntil(() -> screen.getString(R.string.edit_name_tips).equals(ShadowToast.getTextOfLatestToast()));

        edit(screen, R.id.update_name, "Hill Climb");
        // The duplicate-name refusal shows the server's own message text.
        idleUntil(() -> "There is already a group named Hill Climb".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals, the stub group and the option row still hold the original name.
        assertEquals("Rally Club", group.name);
        assertEquals("Rally Club", description(screen, R.id.update_name));
    }

    @Test
    public void fromTheFeedAGroupIsNamedCreatedAndItsSettingsOpenedFromItsWelcomeCard() throws Exception {
        // The home screen is opened on the feed tab through the location_tag extra.
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "feed")).setup().get();
        RecyclerView feed = home.findViewById(R.id.feedfragment_listview);
        // The feed loads asynchronously, so the list is laid out again on every round until the
        // create-group quick action row is bound.
        idleUntil(() -> {
            layOut(feed, 800);
            return feed.findViewById(R.id.quick_action_create_group) != null;
        });
        feed.findViewById(R.id.quick_action_create_group).performClick();
        // The quick action opens a name dialog; answering it starts NewGroupSettingsActivity,
        // which is built from the intent the home screen started.
        edit((AlertDialog) ShadowDialog.getLatestDialog(), "Rally Club");
        NewGroupSettingsActivity settings = Robolectric.buildActivity(NewGroupSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.create_group).performClick();

        ManageGroupActivity manage = settingsFromWelcomeCard(settings);
        assertEquals("Rally Club", description(manage, R.id.update_name));
        // 1001 is the stub forum's id for this first group, as in the creation test.
        assertEquals(1001, manage.forumId);
    }

    /** The settings screen as its owner gets to it: the group created under the name, then its welcome card's Edit. */
    private ManageGroupActivity openSettings(String name) throws InterruptedException {
        NewGroupSettingsActivity settings = Robolectric.buildActivity(NewGroupSettingsActivity.class,
                new Intent(app, NewGroupSettingsActivity.class).putExtra("group_name", name)).setup().get();
        settings.findViewById(R.id.create_group).performClick();
        return settingsFromWelcomeCard(settings);
    }

    /** The group's home that its creation opens (which loads the group's status), and its welcome card's Edit. */
    private static ManageGroupActivity settingsFromWelcomeCard(NewGroupSettingsActivity settings) throws InterruptedException {
        // peek leaves the intent queued, so the getNextStartedActivity call that follows still
        // gets it.
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        SlidingMenuActivity groupHome = Robolectric.buildActivity(SlidingMenuActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView card = groupHome.findViewById(R.id.welcome_card);
        // The card's adapter is only set once the group's status has loaded.
        idleUntil(() -> card.getAdapter() != null);
        layOut(card, 400);
        // The more-action icon opens a PopupMenu. The Edit item is then delivered straight to the
        // popup's click listener, as a tap on that row would deliver it.
        card.findViewById(R.id.google_trending_group_moreaction_icon).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.edit_welcome_message));
        // Edit starts ManageGroupActivity from the group's home, and that intent builds the
        // returned screen.
        return Robolectric.buildActivity(ManageGroupActivity.class, shadowOf(groupHome).getNextStartedActivity()).setup().get();
    }

    private static void edit(ManageGroupActivity screen, int option, String text) {
        // Each option row opens a text dialog when tapped; the helper below fills it in and
        // confirms.
        screen.findViewById(option).performClick();
        edit((AlertDialog) ShadowDialog.getLatestDialog(), text);
    }

    /** Types the text into the dialog's field and answers OK. */
    private static void edit(AlertDialog dialog, String text) {
        // The dialog's layout is not reached by id; the first EditText found in its view tree
        // receives the text.
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the OK button posted, before the caller starts
        // waiting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree holds
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the swatch at index in the color dialog, then OK. */
    private static void pickColor(int index) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The swatches are found by the first RecyclerView in the dialog's view tree.
        RecyclerView swatches = recycler(dialog.getWindow().getDecorView());
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is laid out tall enough for the wanted index first.
        layOut(swatches, 2000);
        swatches.findViewHolderForAdapterPosition(index).itemView.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button answers through a message on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The same depth-first search as findEditText, but for the first RecyclerView.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String description(ManageGroupActivity screen, int option) {
        // A ForumUpdateOption's description text shows the current value of its setting, which is
        // how tests read what the screen applied.
        return ((ForumUpdateOption) screen.findViewById(option)).description.getText().toString();
    }

    private static int attachmentId(String url) {
        // Takes everything after the first "id=" as the number: a URL ending in "?id=42" gives 42.
        // parseInt fails if anything follows the digits.
        return Integer.parseInt(url.substring(url.indexOf("id=") + 3));
    }

    private static File image(File file) throws Exception {
        // A solid-colour bitmap compressed as PNG; the quality argument of 100 has no effect for
        // the lossless PNG format.
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
