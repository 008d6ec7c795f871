/*
 * Tests private message composing against the stub forum. Three members are seeded before each
 * test, and the composer is reached the ways the app reaches it. That is either a profile's
 * message button, or Reply or Forward on a received message, with each next activity built from
 * the intent the previous one started. Sending taps options menu item 0, and the result is read
 * back from the recipient's stored inbox. Other tests cover the composer's refusals, the GIF
 * attachment path and the permission request that precedes the attachment menu. The last test
 * covers a member who may not send messages.
 */
package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.GifItem;
import com.syledor.tapatalkpro.activity.forum.newtopic.SearchGifActivity;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileViewHolder;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.PrivateMessage;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.feed.FeedItemOpener;
import app.forum.AppUtils;
import app.test.AppTestRunner;
import app.ui.BaseActivity;
import stub.forum.Forum;

/**
 * Writing a private message: from a member's profile, and as a reply or forward of one read from
 * the inbox; the composer's refusals.
 */
@RunWith(AppTestRunner.class)
public class CreateMessageActivityTest extends ForumServerTest {
    private Forum.User alice;
    private Forum.User bob;
    private Forum.User carol;

    @Before
    public void seed() {
        // The passwords here are the ones later passed to logIn.
        alice = forum.addUser("alice", "pass");
        bob = forum.addUser("bob", "secret");
        carol = forum.addUser("carol", "word");
    }

    /** The screen that the activity asked to start, built from its intent. */
    /** The signed-in member of account taps the message button on the member to's profile. */
    public static CreateMessageActivity composerFromProfile(MelvodexForum account, Forum.User to) throws Exception {
        // A plain BaseActivity serves as the launching screen; openForumProfile starts the profile
        // activity from it.
        BaseActivity feed = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FeedItemOpener.openForumProfile(feed, String.valueOf(to.id), to.name, to.name, account);
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        ProfileFragment fragment = (ProfileFragment) profile.currentFragment;
        // Waits until the profile has loaded and the header row at position 0, which holds the
        // message button, is bound.
        idleUntil(() -> fragment.profile != null && fragment.recyclerView.findViewHolderForAdapterPosition(0) != null);
        ((ProfileViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0)).messageButton.performClick();
        return composer(profile);
    }

    public static CreateMessageActivity composer(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a started screen can be
        // built from it only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
    }

    /** Types the text and taps Send; the composer closes once the forum took the message. */
    private void send(CreateMessageActivity composer, String text) throws InterruptedException {
        tapSend(composer, text);
        // A successful send closes the composer and shows the conversation_send toast. Waiting on
        // isFinishing orders the inbox checks after the server has stored the message.
        idleUntil(composer::isFinishing);
        assertEquals(app.getString(R.string.conversation_send), ShadowToast.getTextOfLatestToast());
    }

    /** Types the text and taps Send. */
    public static void tapSend(CreateMessageActivity composer, String text) {
        composer.contentField.setText(text);
        // Every send tap in this file, here and in the refusal test, first sets lastActionTime to
        // 0.
        AppUtils.lastActionTime = 0;
        // Options menu item 0 is the send action; item 2 opens the attachment menu.
        shadowOf(composer).clickMenuItem(0);
    }

    /** Bob reads the message on its screen and picks an option (R.id.pm_content_...) of its Reply button. */
    private PMContentActivity readAndPick(Forum.Message message, int option) throws InterruptedException {
        logIn(bob, "secret");
        // The PrivateMessage is built with the fields the message screen reads: message id, box
        // "1", inbox flag and subject.
        PrivateMessage pm = new PrivateMessage();
        pm.setMsgId(String.valueOf(message.id));
        pm.setBoxId("1");
        pm.setInbox(true);
        pm.setMsgSubject(message.subject);
        Intent intent = new Intent().putExtra("PrivateMessage", pm).putExtra("melvodex_forum_id", forumStatus.getId());
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, intent).setup().get();
        TextView content = screen.findViewById(R.id.pm_content);
        // The screen loads the body from the server, so the Reply button is only used once the
        // text is shown.
        idleUntil(() -> message.text.equals(content.getText().toString()));
        screen.findViewById(R.id.pm_reply).performClick();
        // The option is a view in the dialog that the Reply button opens; the wait that follows
        // lets the composer's intent be started.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return screen;
    }

    private static Forum.Message last(List<Forum.Message> box) {
        // Takes the entry at index 0 of the stored box.
        return box.get(0);
    }

    @Test
    public void aMemberWritesToAnotherFromTheirProfile() throws Exception {
        logIn(alice, "pass");
        CreateMessageActivity composer = composerFromProfile(forumAccount(), bob);
        // Opened from a profile, the composer reports channel 3; the reply and forward tests
        // expect 4 and 6.
        assertEquals(3, composer.getChannel());
        // Recipients are shown with a trailing semicolon after each name.
        assertEquals("bob;", composer.recipientsView.getText().toString());
        composer.subjectField.setText("Meet up");
        send(composer, "Saturday at noon?");

        Forum.Message got = last(forum.inbox(bob.id));
        assertEquals(alice.id, got.fromId);
        assertEquals("Meet up", got.subject);
        assertEquals("Saturday at noon?", got.text);
    }

    @Test
    public void theRecipientRepliesToTheSenderWhomTheyThenFollow() throws Exception {
        // Only this test signs in to the service, and it is the one that checks bob ends up
        // following alice.
        signInToService(7);
        Forum.Message message = forum.sendMessage(alice.id, bob.id, "Meet up", "Saturday at noon?");
        PMContentActivity screen = readAndPick(message, R.id.pm_content_reply);

        CreateMessageActivity composer = composer(screen);
        assertEquals(4, composer.getChannel());
        assertEquals("alice;", composer.recipientsView.getText().toString());
        assertEquals("Meet up", composer.subjectField.getText().toString());
        send(composer, "Yes, see you there");

        Forum.Message reply = last(forum.inbox(alice.id));
        assertEquals(bob.id, reply.fromId);
        assertEquals("Meet up", reply.subject);
        // The reply quotes the original as [quote=alice]…[/quote], then a newline and the new
        // text.
        assertEquals("[quote=alice]Saturday at noon?[/quote]\nYes, see you there", reply.text);
        idleUntil(() -> forum.followers(alice.id).contains(bob));
    }

    @Test
    public void theRecipientForwardsItToAThirdMember() throws Exception {
        Forum.Message message = forum.sendMessage(alice.id, bob.id, "Meet up", "Saturday at noon?");
        PMContentActivity screen = readAndPick(message, R.id.pm_content_forward);

        CreateMessageActivity composer = composer(screen);
        assertEquals(6, composer.getChannel());
        // A forward starts with no recipient but keeps the subject and quotes the original in the
        // same way as a reply.
        assertEquals("", composer.recipientsView.getText().toString());
        composer.recipientsView.setText("carol");
        send(composer, "FYI");

        Forum.Message forwarded = last(forum.inbox(carol.id));
        assertEquals(bob.id, forwarded.fromId);
        assertEquals("Meet up", forwarded.subject);
        assertEquals("[quote=alice]Saturday at noon?[/quote]\nFYI", forwarded.text);
    }

    @Test
    public void aMessageNeedsARecipientASubjectAndAKnownMember() throws Exception {
        logIn(alice, "pass");
        // The composer is built directly with channel 3 and no recipient, so the first send is
        // refused before anything reaches the server.
        Intent intent = new Intent(app, CreateMessageActivity.class)
                .putExtra("melvodex_forum_id", forumStatus.getId()).putExtra("extra_channel", 3);
        CreateMessageActivity composer = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
        composer.subjectField.setText("Hello");
        composer.contentField.setText("Hi there");
        AppUtils.lastActionTime = 0;
        shadowOf(composer).clickMenuItem(0);
        assertEquals(app.getString(R.string.createpmactivity_recipient_not_be_empty), ShadowToast.getTextOfLatestToast());

        composer.recipientsView.setText("bob");
        composer.subjectField.setText("");
        AppUtils.lastActionTime = 0;
        shadowOf(composer).clickMenuItem(0);
        assertEquals(app.getString(R.string.createpmactivity_message_subject_not_be_empty), ShadowToast.getTextOfLatestToast());

        // An unknown name is refused with the server's message as a toast. The composer stays open
        // and nothing arrives in bob's inbox.
        composer.recipientsView.setText("zed");
        composer.subjectField.setText("Hello");
        AppUtils.lastActionTime = 0;
        shadowOf(composer).clickMenuItem(0);
        idleUntil(() -> "no such user: zed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(composer.isFinishing());
        assertTrue(forum.inbox(bob.id).isEmpty());
    }

    @Test
    public void aGifPickedInTheComposerReachesTheRecipientAsThatGif() throws Exception {
        // Points the service base URL at the stub server, so the GIF search and the GIF media are
        // served from it.
        EngineUrls.setServiceBaseUrl(server.url());
        logIn(alice, "pass");
        CreateMessageActivity composer = composerFromProfile(forumAccount(), bob);
        // Granted up front so the attachment menu opens directly instead of asking for the
        // permission, as the next test shows it does otherwise.
        shadowOf(composer).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        composer.subjectField.setText("Look");
        ShadowActivity.IntentForResult search = pickFromAttachmentMenu(composer, "Gif");
        SearchGifActivity gifs = Robolectric.buildActivity(SearchGifActivity.class, search.intent).setup().get();
        gifs.searchEditText.setText("cat sleeping");
        // Results arrive asynchronously and the list may hold items other than GIFs, so it is laid
        // out each round until a GifItem appears.
        idleUntil(() -> {
            layOut(gifs.recyclerView, 2000);
            return gifs.adapter.getDataList().stream().anyMatch(item -> item instanceof GifItem);
        });
        gifs.recyclerView.getChildAt(0).performClick();
        idleUntil(gifs::isFinishing);
        // The search screen's result intent is fed back to the composer under the request that
        // started it.
        shadowOf(composer).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(gifs).getResultIntent());
        // The attachment row appears first, and its url is only set once the upload is done;
        // sending before then would not include the image.
        idleUntil(() -> !composer.attachAdapter.getItems().isEmpty() && composer.attachAdapter.getItems().get(0).url != null);
        send(composer, "Ha: ");

        // The body must be the typed text followed by an [IMG] tag whose URL ends in
        // attachment.php?id= and a number; group(1) is that attachment id.
        Matcher img = Pattern.compile("Ha: \\[IMG\\].*attachment\\.php\\?id=(\\d+)\\[/IMG\\]").matcher(last(forum.inbox(bob.id)).text);
        assertTrue(img.matches());
        // The stored attachment equals the bytes the stub service serves for GIF id 1, so the
        // picked GIF arrives unchanged.
        try (InputStream gif = new URL(server.url() + "/v1/gifs/media?id=1").openStream()) {
            assertArrayEquals(gif.readAllBytes(), forum.attachment(Integer.parseInt(img.group(1))).bytes);
        }
    }

    @Test
    public void theComposersAttachmentMenuOpensTheGifSearchOnceStorageMayBeRead() throws Exception {
        logIn(alice, "pass");
        CreateMessageActivity composer = composerFromProfile(forumAccount(), bob);
        // Without the permission, the first tap on item 2 only requests READ_MEDIA_IMAGES and
        // shows no dialog.
        shadowOf(composer).clickMenuItem(2);
        ShadowActivity.PermissionsRequest asked = shadowOf(composer).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        assertEquals(null, ShadowDialog.getLatestDialog());

        shadowOf(composer).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The test calls onRequestPermissionsResult itself with the request's own code, as the
        // platform would after the user grants it.
        composer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult search = pickFromAttachmentMenu(composer, "Gif");
        assertEquals(SearchGifActivity.class.getName(), search.intent.getComponent().getClassName());
    }

    /** Taps the row of the composer's attachment menu (opened from its options menu unless open) that reads label. */
    private static ShadowActivity.IntentForResult pickFromAttachmentMenu(CreateMessageActivity composer, String label) {
        // Opens the menu only if no dialog is showing. In the permission test no dialog exists
        // yet, so this tap opens the menu.
        if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
            shadowOf(composer).clickMenuItem(2);
        }
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built from the adapter and matched on its trimmed text; the clicked row
            // then starts the next activity for a result.
            View row = rows.getAdapter().getView(i, null, rows);
            if (label.equals(((TextView) row).getText().toString().trim())) {
                rows.performItemClick(row, i, i);
                return shadowOf(composer).getNextStartedActivityForResult();
            }
        }
        // Fails the test when no row carries the label.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void aForumWithoutMessagesSaysSoInsteadOfOpeningTheComposer() throws Exception {
        // alice may not send messages on this forum.
        forum.setCanPm(alice.id, false);
        logIn(alice, "pass");
        BaseActivity feed = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FeedItemOpener.openForumProfile(feed, String.valueOf(bob.id), "bob", "bob", forumAccount());
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        ProfileFragment fragment = (ProfileFragment) profile.currentFragment;
        idleUntil(() -> fragment.profile != null && fragment.recyclerView.findViewHolderForAdapterPosition(0) != null);
        ((ProfileViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0)).messageButton.performClick();

        // The message button shows an alert with no_permission_pm instead of opening the composer,
        // so no activity is started.
        assertEquals(app.getString(R.string.no_permission_pm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }
}
