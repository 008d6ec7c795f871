/*
 * Tests the topic composer, CreateTopicActivity, reached as a member reaches it. The member taps
 * the sub-forum screen's new-topic button and picks a prefix from the dialog it shows, and the
 * started intent is built into the composer. Before each test, the forum gets a sub-forum with one
 * topic, two prefixes and a required prefix, a second member logs in, and cached sub-forum rows
 * stored under this forum's id are deleted. The tests cover sending a topic, refusing empty
 * fields, drafts, guests being sent to log in, and attachments inserted inline or deleted. Dialog
 * menus are driven by action name through ActionMenuAdapter.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivityTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.home.ActionMenuAdapter;
import app.test.AppTestRunner;
import app.topic.SytariaFragment;
import stub.forum.Forum;

/** A member starts a topic from a sub-forum's screen: the prefix picked there, a title and a message. */
@RunWith(AppTestRunner.class)
public class CreateTopicActivityTest extends ForumServerTest {
    /**
     * The sub-forum seeded before each test. Its id serves as the fragment tag, the intent extra
     * and the key for server queries.
     */
    private Forum.SubForum engines;

    @Before
    public void seed() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        forum.addPrefix(engines.id, "1", "Question");
        forum.addPrefix(engines.id, "2", "Guide");
        forum.setPrefixRequired(engines.id, true);
        logIn(forum.addUser("bob", "pass"), "pass");
        // sub-forums that earlier tests' forums stored under the same ids
        TkForumDaoCore.getSytariaDao().deleteDataWithFid(String.valueOf(forumStatus.getId()));
    }

    @Test
    public void aNewTopicWithAPrefixIsListedInItsSubForum() throws Exception {
        SytaRiaActivity list = openSubForum();
        // The prefixes were added as "1" and then "2". Index 1 in the dialog gives "2", as the
        // assert on topicPrefix below expects.
        CreateTopicActivity composer = openComposer(list, 1).get();
        ((TextView) composer.findViewById(R.id.topic_title)).setText("Timing belt");
        ((TextView) composer.findViewById(R.id.topic_content)).setText("When to change it?");
        // After selecting the options item with id 0, the test waits for the composer to finish.
        // The asserts below show the topic has reached the server by then.
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        idleUntil(composer::isFinishing);

        // The new topic comes first in the forum's list, ahead of the seeded Oil change topic.
        Forum.Topic sent = forum.topics(engines.id, "").get(0);
        assertEquals("Timing belt", sent.title);
        assertEquals("2", forum.topicPrefix(sent.id));
        // A fresh sub-forum screen must list the new topic, which shows it reached the list the
        // screen loads.
        SytaRiaActivity again = openSubForum();
        idleUntil(() -> titles(again).contains("Timing belt"));
    }

    @Test
    public void anEmptyTitleOrMessageIsRefused() throws Exception {
        CreateTopicActivity composer = openComposer(openSubForum(), 0).get();
        // With both fields empty, the title is checked first. Filling in only the title then
        // brings up the message check.
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals(composer.getString(R.string.createtopicactivity_subject_not_be_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) composer.findViewById(R.id.topic_title)).setText("Timing belt");
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals(composer.getString(R.string.createtopicactivity_content_not_be_empty), ShadowToast.getTextOfLatestToast());
        // The pause gives any request a refused send might have started time to reach the server,
        // so the count of one shows that nothing was posted.
        Thread.sleep(300);
        // One topic means only the seeded topic is there.
        assertEquals(1, forum.topics(engines.id, "").size());
        assertTrue(!composer.isFinishing());
    }

    @Test
    public void anUnsentMessageIsKeptAsADraftOfTheSubForum() throws Exception {
        SytaRiaActivity list = openSubForum();
        ActivityController<CreateTopicActivity> left = openComposer(list, 0);
        ((TextView) left.get().findViewById(R.id.topic_content)).setText("Half a thought");
        // Pausing, stopping and destroying the composer runs its exit lifecycle. A new composer
        // for the same sub-forum must then show the unsent text.
        left.pause().stop().destroy();

        CreateTopicActivity again = openComposer(list, 0).get();
        assertEquals("Half a thought", ((TextView) again.findViewById(R.id.topic_content)).getText().toString());
    }

    @Test
    public void aGuestIsAskedToLogInInsteadOfPosting() throws Exception {
        CreateTopicActivity composer = openAsGuest();
        ((TextView) composer.findViewById(R.id.topic_title)).setText("Timing belt");
        ((TextView) composer.findViewById(R.id.topic_content)).setText("When to change it?");
        composer.onOptionsItemSelected(new RoboMenuItem(0));

        // get_topic says a guest may not post there: the forum's login form comes up instead
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The server still holds only the seeded topic.
        assertEquals(1, forum.topics(engines.id, "").size());
    }

    @Test
    public void aGuestTappingTheLoginTipIsAskedToLogInToTheForum() throws Exception {
        // This test points the service URL at the forum server before opening the composer, so the
        // login prompt's request goes there.
        EngineUrls.setServiceBaseUrl(server.url());
        CreateTopicActivity composer = openAsGuest();
        composer.findViewById(R.id.login_tip).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(composer.getString(R.string.login_dialog_message),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());

        // the forum as the service knows it keeps no password: logging in to it leaves a guest,
        // so the forum's login form follows
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for a dialog other than ask tells the forum's login form apart from the first
        // prompt, which stays the latest dialog until it is replaced.
        idleUntil(() -> ShadowDialog.getLatestDialog() != ask
                && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The composer's forum status is still not logged in.
        assertTrue(!composer.forumStatus.isLogin());
    }

    @Test
    public void aFileAttachedToATopicGoesInTheMessageAndWithTheTopic() throws Exception {
        CreateTopicActivity composer = openComposer(openSubForum(), 1).get();
        attachAndTap(composer);
        EditText content = insertInlineAfter(composer, "Specs: ");
        // For an attachment id of 15, the code is [ATTACH]15[/ATTACH], placed at the cursor after
        // "Specs: ".
        String code = "[ATTACH]" + composer.attachmentIds.get(0) + "[/ATTACH]";
        assertEquals("Specs: " + code, content.getText().toString());

        ((TextView) composer.findViewById(R.id.topic_title)).setText("Torque figures");
        // The title is filled in after the attachment has been uploaded and inserted, and the send
        // carries both the message and the attachment.
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        idleUntil(composer::isFinishing);
        Forum.Topic sent = forum.topics(engines.id, "").get(0);
        Forum.Post first = forum.posts(sent.id).get(0);
        assertEquals("Specs: " + code, first.text);
        assertEquals("specs.txt", forum.attachments(first.id).get(0).fileName);
    }

    @Test
    public void aDeletedAttachmentIsDroppedByTheForum() throws Exception {
        CreateTopicActivity composer = openComposer(openSubForum(), 1).get();
        attachAndTap(composer);
        // The id is read before the delete, because the delete empties attachmentIds.
        int id = Integer.parseInt(composer.attachmentIds.get(0));
        // attachAndTap leaves the attachment's menu as the latest dialog. Picking delete there
        // removes the attachment on the server and from the composer's list.
        pick((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), "action_delete");
        idleUntil(() -> composer.attachmentIds.isEmpty());
        assertEquals(null, forum.attachment(id));
        assertEquals(0, composer.attachAdapter.getItemCount());
    }

    @Test
    public void aDeletedAttachmentLeavesTheMessageWithoutItsCode() throws Exception {
        CreateTopicActivity composer = openComposer(openSubForum(), 1).get();
        attachAndTap(composer);
        EditText content = insertInlineAfter(composer, "Specs: ");
        assertEquals("Specs: [ATTACH]" + composer.attachmentIds.get(0) + "[/ATTACH]", content.getText().toString());

        RecyclerView rows = composer.findViewById(R.id.attach_list);
        // The row is tapped again to bring up its menu for this second action.
        rows.getChildAt(0).performClick();
        pick((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), "action_delete");
        idleUntil(() -> composer.attachmentIds.isEmpty());
        // Deleting the attachment removes its code and keeps the text typed before it.
        assertEquals("Specs: ", content.getText().toString());
    }

    /** Types the text into the message and picks "insert inline" on the attachment's menu. */
    private static EditText insertInlineAfter(CreateTopicActivity composer, String text) {
        // The cursor is moved to the end of the text so the code is inserted there. The
        // attachment's menu must already be the latest dialog, as attachAndTap leaves it.
        EditText content = composer.findViewById(R.id.topic_content);
        content.setText(text);
        content.setSelection(content.length());
        pick((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), "action_insert_inline");
        return content;
    }

    /** Attaches a file through the attach menu, waits for its upload and taps its row. */
    private void attachAndTap(CreateTopicActivity composer) throws Exception {
        // Writes a small file to the cache directory, opens the attach menu, picks attach and
        // answers the picker activity with the file's URI. Robolectric does not run that picker,
        // so the result is delivered by hand with receiveResult.
        File file = new File(app.getCacheDir(), "specs.txt");
        Files.write(file.toPath(), "torque 90 Nm".getBytes());
        composer.findViewById(R.id.attach_image).performClick();
        pick((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), "action_attach");
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload is finished once the composer holds one attachment id.
        idleUntil(() -> composer.attachmentIds.size() == 1);
        RecyclerView rows = composer.findViewById(R.id.attach_list);
        // The attachment list needs a layout before its row exists as a child that can be clicked.
        layOut(rows, 200);
        rows.getChildAt(0).performClick();
    }

    /** Taps the menu's row of the action. */
    private static void pick(androidx.appcompat.app.AlertDialog menu, String action) {
        ListView rows = menu.getListView();
        // The row is found by action name in the adapter's items, so the lookup does not depend on
        // menu order. The action must be present in the menu.
        int at = ((ActionMenuAdapter) rows.getAdapter()).items.indexOf(action);
        // performItemClick with a null view runs the list's item-click handling for that position
        // and id.
        rows.performItemClick(null, at, at);
    }

    private CreateTopicActivity openAsGuest() throws InterruptedException {
        // A guest session and a Sytaria for the seeded sub-forum are passed to the composer's
        // start method from a plain host Activity, and the intent it starts is then built.
        ForumStatus guest = visitAsGuest();
        Sytaria sytaria = new Sytaria();
        sytaria.setSytariaId(String.valueOf(engines.id));
        sytaria.setName("Engines");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateTopicActivity.start(host, guest, sytaria, true, null, -1, 3);
        return Robolectric.buildActivity(CreateTopicActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private SytaRiaActivity openSubForum() throws InterruptedException {
        // Opens the sub-forum screen directly through the forum id and sytaria_id extras, not
        // through the home. It waits for the seeded topic so the fragment and its list exist
        // before use.
        Intent intent = new Intent(app, SytaRiaActivity.class)
                .putExtra("melvodex_forum_id", forumStatus.getId())
                .putExtra("sytaria_id", String.valueOf(engines.id));
        SytaRiaActivity screen = Robolectric.buildActivity(SytaRiaActivity.class, intent).setup().get();
        idleUntil(() -> titles(screen).contains("Oil change"));
        return screen;
    }

    /** Taps the new-topic button and picks the prefix at that place in the dialog it shows. */
    static ActivityController<CreateTopicActivity> openComposer(SytaRiaActivity screen, int prefix) {
        // The button lives in the fragment's view, and the prefix dialog it shows is the latest
        // dialog. The composer is returned as a controller so that a test can drive its lifecycle.
        fragment(screen).getView().findViewById(R.id.newtopic_fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, prefix, prefix);
        Intent opened = shadowOf((Activity) screen).getNextStartedActivity();
        return Robolectric.buildActivity(CreateTopicActivity.class, opened).setup();
    }

    private static SytariaFragment fragment(SytaRiaActivity screen) {
        // The fragment's tag is the sytaria_id extra from the screen's intent, as openSubForum
        // sets it.
        return (SytariaFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(screen.getIntent().getStringExtra("sytaria_id"));
    }

    private static List<String> titles(SytaRiaActivity screen) {
        // Reads the titles from the laid-out row views by the same tag.
        return SytaRiaActivityTest.topicTitles(screen, screen.getIntent().getStringExtra("sytaria_id"));
    }
}
