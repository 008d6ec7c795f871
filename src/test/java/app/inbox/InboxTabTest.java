package app.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.pm.PmSyncTask;
import app.test.AppTestRunner;
import app.util.AppSession;
import rx.observers.TestSubscriber;
import stub.forum.Forum;
import stub.forum.ForumServer;

/** The account home's inbox tab lists a message or conversation from another member unread, opens it and shows it read. */
@RunWith(AppTestRunner.class)
public class InboxTabTest extends ForumServerTest {

    @Test
    public void aMessageFromAnotherMemberIsListedUnreadAndOpens() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        forum.sendMessage(alice.id, bob.id, "Meet up", "Saturday at noon?");
        signIn(bob);
        forumStatus.setLogin(true);
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
        // a push of the message marked the forum as having new messages
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("TKInboxFragment_fid", forumStatus.getForumId() + ",").apply();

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
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        ForumStatus alices = new ForumStatus(forumAccount());
        alices.addCookie(ForumServer.COOKIE + "=" + forum.openSession(alice.id).id);
        TestSubscriber<EngineResponse> started = new TestSubscriber<>();
        new PmSyncTask(app, alices).call("new_conversation",
                Arrays.asList(new byte[][] {"bob".getBytes()}, "Trip".getBytes(), "Shall we go on Sunday?".getBytes())).subscribe(started);
        assertTrue(await(started).isSuccess());
        signIn(bob);
        forumStatus.setLogin(true);
        forumStatus.supportConversation = true;
        AppSession.AppSessionHolder.instance.setForum(forumStatus);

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

    private static AccountEntryActivity openTab() {
        return Robolectric.buildActivity(AccountEntryActivity.class, new Intent().putExtra("location_tag", "inbox")).setup().get();
    }
}
