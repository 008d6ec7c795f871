package com.syledor.tapatalkpro.forum.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.bean.Conversation;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.test.AppTestRunner;
import app.util.AppSession;
import forum.actions.ConversationRepository;
import forum.actions.NewConversationLoader;
import forum.actions.ReplyConversationLoader;
import rx.Observable;
import rx.observers.TestSubscriber;
import stub.forum.Forum;

/**
 * Two members' conversation: one starts it with the other (the request the compose screen sends),
 * the other reads it on the conversation screen (which marks it read) and replies, and the first
 * sees the reply there.
 */
@RunWith(AppTestRunner.class)
public class ConversationTest extends ForumServerTest {
    private Forum.User alice;
    private Forum.User bob;

    @Before
    public void signInAlice() {
        alice = forum.addUser("alice", "pass");
        bob = forum.addUser("bob", "secret");
        signIn(alice);
        forumStatus.setLogin(true);
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
    }

    /** A new conversation as the compose screen sends it: the recipients' names, the subject and the text. */
    private ConversationRepository.ConversationResult start(String to, String subject, String text) throws Exception {
        ConversationRepository.ConversationRequest req = new ConversationRepository.ConversationRequest();
        req.recipients = new byte[][] {to.getBytes()};
        req.imageData = subject.getBytes();
        req.content = text.getBytes();
        return send(new NewConversationLoader(new ConversationRepository(app, forumStatus), req));
    }

    /** A reply as the compose screen sends it: the conversation's id and the text. */
    private ConversationRepository.ConversationResult reply(String convId, String text) throws Exception {
        ConversationRepository.ConversationRequest req = new ConversationRepository.ConversationRequest();
        req.subject = convId;
        req.content = text.getBytes();
        return send(new ReplyConversationLoader(new ConversationRepository(app, forumStatus), req));
    }

    private static ConversationRepository.ConversationResult send(Observable.OnSubscribe loader) throws Exception {
        TestSubscriber<ConversationRepository.ConversationResult> subscriber = new TestSubscriber<>();
        Observable.create(loader).subscribe(subscriber);
        return await(subscriber);
    }

    /** The conversation screen as a push notification opens it: the conversation with only its id. */
    private TkConversationActivity open(String convId) {
        Conversation conv = new Conversation();
        conv.setConv_id(convId);
        Intent intent = new Intent().putExtra("conversation", conv).putExtra("melvodex_forum_id", forumStatus.getId());
        return Robolectric.buildActivity(TkConversationActivity.class, intent).setup().get();
    }

    private static List<String> shown(TkConversationActivity screen, int id) {
        LinearLayout messages = screen.findViewById(R.id.conv_messages);
        return texts(messages, id);
    }

    @Test
    public void aStartsAConversationAndBReadsIt() throws Exception {
        assertTrue(start("bob", "Trip", "Shall we go on Sunday?").success);

        signIn(bob);
        // the forum's first conversation
        TkConversationActivity screen = open("1");
        idleUntil(() -> shown(screen, R.id.conv_msg_content).equals(Arrays.asList("Shall we go on Sunday?")));
        assertEquals(Arrays.asList("alice"), shown(screen, R.id.conv_msg_author));
        assertEquals("Trip", screen.getTitle().toString());
        assertEquals(0, forum.unreadConversationCount(bob.id));
    }

    @Test
    public void bRepliesAndASeesTheReply() throws Exception {
        start("bob", "Trip", "Shall we go on Sunday?");
        signIn(bob);
        assertTrue(reply("1", "Sunday is fine.").success);

        signIn(alice);
        TkConversationActivity screen = open("1");
        idleUntil(() -> shown(screen, R.id.conv_msg_content).size() == 2);
        assertEquals(Arrays.asList("Shall we go on Sunday?", "Sunday is fine."), shown(screen, R.id.conv_msg_content));
        assertEquals(Arrays.asList("alice", "bob"), shown(screen, R.id.conv_msg_author));
    }

    @Test
    public void bMarksItUnreadAndLeaves() throws Exception {
        forumStatus.canUnread = true;
        start("bob", "Trip", "Shall we go on Sunday?");
        signIn(bob);
        TkConversationActivity screen = open("1");
        idleUntil(() -> !shown(screen, R.id.conv_msg_content).isEmpty());
        assertEquals(0, forum.unreadConversationCount(bob.id));

        assertNotNull(shadowOf(screen).getOptionsMenu().findItem(R.id.conv_mark_unread));
        shadowOf(screen).clickMenuItem(R.id.conv_mark_unread);
        idleUntil(screen::isFinishing);
        assertEquals(1, forum.unreadConversationCount(bob.id));
    }

    @Test
    public void refusalsCarryTheForumsText() throws Exception {
        // a recipient the forum does not know: the compose screen gets the forum's text
        ConversationRepository.ConversationResult unknown = start("carol", "Trip", "Sunday?");
        assertFalse(unknown.success);
        assertEquals("no such user: carol", unknown.message);

        // a member outside the conversation cannot read it: the screen says why
        start("bob", "Trip", "Shall we go on Sunday?");
        signIn(forum.addUser("dave", "pw"));
        TkConversationActivity screen = open("1");
        idleUntil(() -> "no such conversation: 1".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(screen, R.id.conv_msg_content).isEmpty());
    }
}
