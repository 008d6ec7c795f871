package app.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.pm.PmSyncTask;
import app.test.AppTestRunner;
import rx.observers.TestSubscriber;
import stub.forum.Forum;

/** The account home's inbox tab lists a message or conversation from another member unread, opens it and shows it read. */
@RunWith(AppTestRunner.class)
public class InboxTabTest extends ForumServerTest {

    @Test
    public void aMessageFromAnotherMemberIsListedUnreadAndOpens() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        forum.sendMessage(alice.id, bob.id, "Meet up", "Saturday at noon?");
        logIn(bob, "secret");
        // the message's push marks the forum as having new messages
        receiveMessagePush(bob);

        AccountEntryActivity home = openTab();
        InboxFragment tab = (InboxFragment) home.getSupportFragmentManager().findFragmentById(R.id.account_entry_content);
        idleUntil(() -> { layOut(tab.recyclerView, 800); return texts(tab.recyclerView, R.id.inbox_title).contains("Meet up"); });
        View row = tab.recyclerView.getChildAt(0);
        assertEquals("alice", ((TextView) row.findViewById(R.id.inbox_username)).getText().toString());
        assertEquals(forum.name(), ((TextView) row.findViewById(R.id.inbox_forum_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.inbox_unread).getVisibility());

        row.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PMContentActivity.class.getName(), opened.getComponent().getClassName());
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, opened).setup().get();
        TextView content = screen.findViewById(R.id.pm_content);
        idleUntil(() -> "Saturday at noon?".equals(content.getText().toString()));
        layOut(tab.recyclerView, 800);
        assertEquals(View.GONE, tab.recyclerView.getChildAt(0).findViewById(R.id.inbox_unread).getVisibility());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("TKInboxFragment_fid", null));
    }

    /** On a forum with conversations, a conversation that Alice started with Bob is listed unread and opens on its screen. */
    @Test
    public void aConversationIsListedUnreadAndOpensOnItsScreen() throws Exception {
        bobIsInvitedToATripOnAForumWithConversations();

        AccountEntryActivity home = openTab();
        InboxFragment tab = (InboxFragment) home.getSupportFragmentManager().findFragmentById(R.id.account_entry_content);
        idleUntil(() -> { layOut(tab.recyclerView, 800); return texts(tab.recyclerView, R.id.inbox_title).contains("Trip"); });
        View row = tab.recyclerView.getChildAt(0);
        assertEquals("alice", ((TextView) row.findViewById(R.id.inbox_username)).getText().toString());
        assertEquals("Shall we go on Sunday?", ((TextView) row.findViewById(R.id.inbox_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.inbox_unread).getVisibility());

        row.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TkConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", ((Conversation) opened.getSerializableExtra("conversation")).getConv_id());
        layOut(tab.recyclerView, 800);
        assertEquals(View.GONE, tab.recyclerView.getChildAt(0).findViewById(R.id.inbox_unread).getVisibility());
    }

    /** Bob deletes a message from his inbox with a long press: its row goes and the forum no longer holds it for him. */
    @Test
    public void aMessageIsDeletedFromTheInbox() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        forum.sendMessage(alice.id, bob.id, "Meet up", "Saturday at noon?");
        logIn(bob, "secret");

        InboxFragment tab = openedInbox("Meet up");
        deleteFirstRow(tab);
        idleUntil(() -> "Deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forum.inbox(bob.id).isEmpty());
        layOut(tab.recyclerView, 800);
        assertTrue(!texts(tab.recyclerView, R.id.inbox_title).contains("Meet up"));
    }

    /** On a forum with conversations, Bob deletes one from his inbox: its row goes and the forum lists it no more for him. */
    @Test
    public void aConversationIsDeletedFromTheInbox() throws Exception {
        bobIsInvitedToATripOnAForumWithConversations();

        InboxFragment tab = openedInbox("Trip");
        deleteFirstRow(tab);
        idleUntil(() -> "Deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        layOut(tab.recyclerView, 800);
        assertTrue(!texts(tab.recyclerView, R.id.inbox_title).contains("Trip"));
        TestSubscriber<EngineResponse> listed = new TestSubscriber<>();
        new PmSyncTask(app, forumStatus).call("get_conversations", Arrays.asList(0, 19)).subscribe(listed);
        assertEquals(0, ((Map<?, ?>) await(listed).getResponse()).get("conversation_count"));
    }

    /** Otter and heron log in on one forum in turn: the tab lists only the member's own conversations, each once. */
    @Test
    public void theTabListsOnlyTheLoggedInMembersConversationsEachOnce() throws Exception {
        Forum.User otter = forum.addUser("otter", "pass");
        Forum.User heron = forum.addUser("heron", "secret");
        forum.addUser("kingfisher", "fish");
        forum.setConversations(true);
        startConversation(logIn(otter, "pass"), "heron", "Trip");
        startConversation(logIn(heron, "secret"), "kingfisher", "Portage route");
        openedInbox("Portage route");
        logIn(otter, "pass");
        assertEquals(Arrays.asList("Trip"), texts(openedInbox("Trip").recyclerView, R.id.inbox_title));
    }

    /** On a forum with conversations, Alice logs in and starts one with Bob ("Trip"), and Bob logs in. */
    private void bobIsInvitedToATripOnAForumWithConversations() throws InterruptedException {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        forum.setConversations(true);
        startConversation(logIn(alice, "pass"), "bob", "Trip");
        logIn(bob, "secret");
    }

    /** The member of the status starts a conversation with the other ("Shall we go on Sunday?"). */
    private void startConversation(ForumStatus from, String to, String title) throws InterruptedException {
        TestSubscriber<EngineResponse> started = new TestSubscriber<>();
        new PmSyncTask(app, from).call("new_conversation",
                Arrays.asList(new byte[][] {to.getBytes()}, title.getBytes(), "Shall we go on Sunday?".getBytes())).subscribe(started);
        assertTrue(await(started).isSuccess());
    }

    /** The inbox tab once its fetch has ended (no loading row) and it lists the title. */
    private static InboxFragment openedInbox(String title) throws InterruptedException {
        AccountEntryActivity home = openTab();
        InboxFragment tab = (InboxFragment) home.getSupportFragmentManager().findFragmentById(R.id.account_entry_content);
        idleUntil(() -> {
            layOut(tab.recyclerView, 800);
            return !tab.adapter.getItems().contains("melvodex_loading") && texts(tab.recyclerView, R.id.inbox_title).contains(title);
        });
        return tab;
    }

    /** A long press on the first row and its menu's "Delete". */
    private static void deleteFirstRow(InboxFragment tab) {
        tab.recyclerView.getChildAt(0).performLongClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        layOut(options, 800);
        assertEquals("Delete", ((TextView) options.getChildAt(0)).getText().toString());
        options.performItemClick(options.getChildAt(0), 0, 0);
    }

    private static AccountEntryActivity openTab() {
        return Robolectric.buildActivity(AccountEntryActivity.class, new Intent().putExtra("location_tag", "inbox")).setup().get();
    }
}
