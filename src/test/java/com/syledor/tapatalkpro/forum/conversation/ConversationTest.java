/*
 * Robolectric tests of private conversations between two stub-forum members. Setup creates alice
 * and bob, enables conversations and logs alice in. start sends from the composer opened on bob's
 * profile and waits for it to close; open builds the conversation screen from an intent with only
 * an id and the forum id; shown reads a text view id across the message layout. Tests switch the
 * logged-in member with logIn between steps and check the forum's unread count or toast texts for
 * refusals.
 */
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
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivityTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.test.AppTestRunner;
import stub.forum.Forum;

/**
 * Two members' conversation: one starts it from the other's profile through the composer, the
 * other reads it on the conversation screen (which marks it read) and replies through its Reply
 * button and the composer, and the first sees the reply there.
 */
@RunWith(AppTestRunner.class)
public class ConversationTest extends ForumServerTest {
    private Forum.User alice;
    private Forum.User bob;

    @Before
    public void signInAlice() throws Exception {
        alice = forum.addUser("alice", "pass");
        bob = forum.addUser("bob", "secret");
        // Conversations are switched on for the stub forum before any screen asks for them.
        forum.setConversations(true);
        logIn(alice, "pass");
    }

    /** Alice starts a conversation with Bob; the composer closes once the forum took it. */
    private void start(String subject, String text) throws Exception {
        CreateMessageActivity composer = CreateMessageActivityTest.composerFromProfile(forumAccount(), bob);
        // A conversation started from a profile has channel 0; a reply from the conversation
        // screen has channel 1.
        assertEquals(0, composer.getChannel());
        // The profile fills in the recipient as "bob;".
        assertEquals("bob;", composer.recipientsView.getText().toString());
        composer.subjectField.setText(subject);
        CreateMessageActivityTest.tapSend(composer, text);
        idleUntil(composer::isFinishing);
    }

    /** The conversation screen as a push notification opens it: the conversation with only its id. */
    private TkConversationActivity open(String convId) {
        // Only the id is set, so the screen must fetch subject, messages and authors itself.
        Conversation conv = new Conversation();
        conv.setConv_id(convId);
        Intent intent = new Intent().putExtra("conversation", conv).putExtra("melvodex_forum_id", forumStatus.getId());
        return Robolectric.buildActivity(TkConversationActivity.class, intent).setup().get();
    }

    private static List<String> shown(TkConversationActivity screen, int id) {
        // Messages sit in a LinearLayout, not a recycler, so no relayout is needed to read them.
        LinearLayout messages = screen.findViewById(R.id.conv_messages);
        return texts(messages, id);
    }

    @Test
    public void aStartsAConversationAndBReadsIt() throws Exception {
        start("Trip", "Shall we go on Sunday?");

        logIn(bob, "secret");
        // the forum's first conversation
        TkConversationActivity screen = open("1");
        idleUntil(() -> shown(screen, R.id.conv_msg_content).equals(Arrays.asList("Shall we go on Sunday?")));
        assertEquals(Arrays.asList("alice"), shown(screen, R.id.conv_msg_author));
        assertEquals("Trip", screen.getTitle().toString());
        // Zero unread for bob shows that opening the screen marked the conversation read.
        assertEquals(0, forum.unreadConversationCount(bob.id));
    }

    @Test
    public void bRepliesAndASeesTheReply() throws Exception {
        start("Trip", "Shall we go on Sunday?");
        logIn(bob, "secret");
        TkConversationActivity read = open("1");
        idleUntil(() -> !shown(read, R.id.conv_msg_content).isEmpty());
        read.findViewById(R.id.conv_reply).performClick();
        CreateMessageActivity composer = CreateMessageActivityTest.composer(read);
        // Channel 1 is the reply composer, unlike the 0 of a new conversation.
        assertEquals(1, composer.getChannel());
        CreateMessageActivityTest.tapSend(composer, "Sunday is fine.");
        idleUntil(composer::isFinishing);

        logIn(alice, "pass");
        TkConversationActivity screen = open("1");
        idleUntil(() -> shown(screen, R.id.conv_msg_content).size() == 2);
        // Messages are listed oldest first: Alice's, then Bob's reply.
        assertEquals(Arrays.asList("Shall we go on Sunday?", "Sunday is fine."), shown(screen, R.id.conv_msg_content));
        assertEquals(Arrays.asList("alice", "bob"), shown(screen, R.id.conv_msg_author));
    }

    @Test
    public void bMarksItUnreadAndLeaves() throws Exception {
        start("Trip", "Shall we go on Sunday?");
        logIn(bob, "secret");
        TkConversationActivity screen = open("1");
        idleUntil(() -> !shown(screen, R.id.conv_msg_content).isEmpty());
        // Read after opening, so the menu action below must bring the count back to 1.
        assertEquals(0, forum.unreadConversationCount(bob.id));

        assertNotNull(shadowOf(screen).getOptionsMenu().findItem(R.id.conv_mark_unread));
        shadowOf(screen).clickMenuItem(R.id.conv_mark_unread);
        // Marking unread also closes the screen.
        idleUntil(screen::isFinishing);
        assertEquals(1, forum.unreadConversationCount(bob.id));
    }

    @Test
    public void refusalsCarryTheForumsText() throws Exception {
        // a recipient the forum does not know: the compose screen gets the forum's text
        CreateMessageActivity composer = CreateMessageActivityTest.composerFromProfile(forumAccount(), bob);
        // Replacing the recipient with an unknown name makes the forum refuse the send.
        composer.recipientsView.setText("carol");
        composer.subjectField.setText("Trip");
        CreateMessageActivityTest.tapSend(composer, "Sunday?");
        idleUntil(() -> "no such user: carol".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the composer stays open with its content.
        assertFalse(composer.isFinishing());

        // a member outside the conversation cannot read it: the screen says why
        start("Trip", "Shall we go on Sunday?");
        // Dave is a new member outside the conversation Alice just started.
        logIn(forum.addUser("dave", "pw"), "pw");
        TkConversationActivity screen = open("1");
        idleUntil(() -> "no such conversation: 1".equals(ShadowToast.getTextOfLatestToast()));
        // No message is shown to a member the forum refused.
        assertTrue(shown(screen, R.id.conv_msg_content).isEmpty());
    }
}
