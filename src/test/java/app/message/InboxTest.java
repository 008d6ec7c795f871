/*
 * Tests the message list fragment against the test forum, using InboxHost, a small ForumActivity
 * that adds MessageListFragment to its frame. Before each test Alice and Bob exist and Bob is
 * logged in. send logs Alice in and runs CreateMessageLoader through a ConversationRepository
 * bound to her status. It waits for the result, then logs Bob back in so later screens act as the
 * recipient. The tests cover a message listed unread and marked read on opening, paging of twenty
 * and then the remaining five, and refusal of an unknown recipient with the forum's own text.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import forum.actions.ConversationRepository;
import forum.actions.CreateMessageLoader;
import rx.Observable;
import rx.observers.TestSubscriber;
import app.ui.ForumActivity;
import stub.forum.Forum;

/** A member's inbox: a message sent to them is listed unread, and reading it marks it read. */
@RunWith(AppTestRunner.class)
public class InboxTest extends ForumServerTest {

    /** The inbox's host here: the account home that opens it in the app is not written. */
    public static class InboxHost extends ForumActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This layout supplies the fl_content frame that the fragment is added to and that the
            // tests look it up by.
            setContentView(R.layout.common_framelayout);
            // commitNow makes the fragment exist when setup returns, so findFragmentById finds it
            // at once.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new MessageListFragment()).commitNow();
        }
    }

    private Forum.User alice;
    private Forum.User bob;

    @Before
    public void signInBob() throws Exception {
        alice = forum.addUser("alice", "pass");
        bob = forum.addUser("bob", "secret");
        logIn(bob, "secret");
    }

    /** Alice, logged in, sends a message (create_message) as the composer does: CreateMessageLoader, new message (type -1); then Bob logs in again. */
    private ConversationRepository.ConversationResult send(String to, String subject, String text) throws Exception {
        ForumStatus alices = logIn(alice, "pass");
        ConversationRepository.ConversationRequest request = new ConversationRepository.ConversationRequest();
        request.recipients = new byte[][] {to.getBytes()};
        // The subject goes in imageData, and the listing test later finds the message by this
        // subject.
        request.imageData = subject.getBytes();
        request.content = text.getBytes();
        TestSubscriber<ConversationRepository.ConversationResult> sent = new TestSubscriber<>();
        Observable.create(new CreateMessageLoader(new ConversationRepository(app, alices), request, -1)).subscribe(sent);
        ConversationRepository.ConversationResult result = await(sent);
        // Without logging Bob back in, forumStatus and the screens opened afterwards would act as
        // the sender, Alice.
        logIn(bob, "secret");
        return result;
    }

    @Test
    public void aMessageSentToAMemberIsListedUnreadAndReadingItMarksItRead() throws Exception {
        assertTrue(send("bob", "Meet up", "Saturday at noon?").success);
        // the message's push marks the forum as having new messages; the listed inbox takes it off
        receiveMessagePush(bob);
        // After the push the preference holds the forum id followed by a comma, for example "12,"
        // for forum id 12.
        assertEquals(forumStatus.getForumId() + ",", PreferenceManager.getDefaultSharedPreferences(app).getString("TKInboxFragment_fid", null));
        InboxHost inbox = Robolectric.buildActivity(InboxHost.class, intent()).setup().get();
        MessageListFragment list = (MessageListFragment) inbox.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The rows are laid out again on every check so that rows bound since the last check show
        // up in texts.
        idleUntil(() -> { layOut(list.recyclerView, 800); return texts(list.recyclerView, R.id.notificationmessage_title).contains("Meet up"); });
        View row = list.recyclerView.getChildAt(0);
        assertEquals("alice", ((TextView) row.findViewById(R.id.notificationmessage_username)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.notification_unreadicon).getVisibility());
        // Listing the inbox has cleared the flag that the push set.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("TKInboxFragment_fid", null));

        row.performClick();
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, opened).setup().get();
        TextView content = screen.findViewById(R.id.pm_content);
        idleUntil(() -> "Saturday at noon?".equals(content.getText().toString()));
        assertEquals("alice", ((TextView) screen.findViewById(R.id.pm_from)).getText().toString());
        assertEquals(0, forum.unreadMessageCount(bob.id));
        layOut(list.recyclerView, 800);
        // Here a read message hides its unread icon as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.recyclerView.getChildAt(0).findViewById(R.id.notification_unreadicon).getVisibility());
    }

    @Test
    public void theInboxListsTwentyAtATimeAndTheNextOnScrollingDown() throws Exception {
        // Twenty-five messages fill one page of twenty and leave five for the second.
        for (int i = 1; i <= 25; i++) forum.sendMessage(alice.id, bob.id, "Message " + i, "text " + i);
        InboxHost inbox = Robolectric.buildActivity(InboxHost.class, intent()).setup().get();
        MessageListFragment list = (MessageListFragment) inbox.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        idleUntil(() -> messages(list) == 20);

        layOut(list.recyclerView, 800);
        // Scrolling far past the end reaches the bottom whatever the row height, which is what
        // starts the next fetch.
        list.recyclerView.scrollBy(0, 100000);
        idleUntil(() -> messages(list) == 25);
        // The second page brings five, fewer than twenty, and after it hasMore is expected to be
        // false.
        assertFalse(list.hasMore);
    }

    private Intent intent() {
        return new Intent().putExtra("melvodex_forum_id", forumStatus.getId());
    }

    private static int messages(MessageListFragment list) {
        int n = 0;
        // Only PrivateMessage items are counted, so other items in the adapter never add to the
        // total.
        for (Object item : list.adapter.getItems()) if (item instanceof PrivateMessage) n++;
        return n;
    }

    @Test
    public void aMessageToAnUnknownMemberIsRefusedWithTheForumsReason() throws Exception {
        ConversationRepository.ConversationResult result = send("nobody", "Meet up", "Saturday at noon?");
        assertFalse(result.success);
        // The refusal's text is expected exactly as the forum sent it.
        assertEquals("no such user: nobody", result.message);
        // Nothing reached Bob's inbox.
        assertEquals(0, forum.inbox(bob.id).size());
    }
}
