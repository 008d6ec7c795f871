/*
 * Checks link cards for topic links under the stub forum server. Two tests put links into a
 * topic's first post and read the cards on ThreadActivity; one puts a link into a private message
 * and reads the cards on PMContentActivity. The thread variant of cards lays out the list and
 * collects from each row's post_blocks group. The group variant turns each visible
 * UniversalCardView into "title: text". Each test waits for a first card and then asserts the
 * whole list, so a card for a link that should have none shows up as an extra entry.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.post.content.UniversalCardView;
import app.test.AppTestRunner;
import stub.forum.Forum;

/** A link to a topic of the forum, in a post or a private message, shows that topic's card under the text. */
@RunWith(AppTestRunner.class)
public class LinkCardTest extends ForumServerTest {

    @Test
    public void aLinkToAnotherTopicShowsItsCardAndALinkToAnotherSiteNone() throws Exception {
        signInToService(7);
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil for a diesel?");
        // The post holds two links on separate lines: one to the oil topic on this forum's own
        // server and one to another site. Only the first is expected to give a card.
        Forum.Topic tyres = forum.addTopic(engines.id, alice.id, "Winter tyres",
                "See " + server.url() + "/topic/" + oil.id + "\nand http://example.org/tyres");
        visitAsGuest();

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, tyres);
        // Waits for at least one card; the assertion below then fails if the other link also
        // produced one.
        idleUntil(() -> !cards(screen).isEmpty());

        assertEquals(Arrays.asList("Oil change: Which oil for a diesel?"), cards(screen));
    }

    @Test
    public void aLinkToATopicThatDoesNotExistShowsNoCard() throws Exception {
        signInToService(7);
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil for a diesel?");
        Forum.Topic tyres = forum.addTopic(engines.id, alice.id, "Winter tyres",
                "See " + server.url() + "/topic/" + (oil.id + 100) + "\nand " + server.url() + "/topic/" + oil.id);
        visitAsGuest();

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, tyres);
        idleUntil(() -> !cards(screen).isEmpty());

        assertEquals(Arrays.asList("Oil change: Which oil for a diesel?"), cards(screen));
    }

    @Test
    public void aMessagesLinkToATopicShowsItsCard() throws Exception {
        signInToService(7);
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.Topic oil = forum.addTopic(forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id,
                alice.id, "Oil change", "Which oil for a diesel?");
        // alice sends bob a message whose body links the oil topic; bob then signs in to read it.
        Forum.Message message = forum.sendMessage(alice.id, bob.id, "Read this", "See " + server.url() + "/topic/" + oil.id);
        logIn(bob, "secret");

        // The PrivateMessage passed as the screen's intent extra carries the message id, a box id
        // and the inbox flag.
        PrivateMessage pm = new PrivateMessage();
        pm.setMsgId(String.valueOf(message.id));
        pm.setBoxId("1");
        pm.setInbox(true);
        Intent intent = new Intent().putExtra("PrivateMessage", pm).putExtra("melvodex_forum_id", forumStatus.getId());
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, intent).setup().get();
        // The message screen shows its cards in the pm_cards group rather than in list rows.
        ViewGroup cards = screen.findViewById(R.id.pm_cards);
        idleUntil(() -> !cards(cards).isEmpty());

        assertEquals(Arrays.asList("Oil change: Which oil for a diesel?"), cards(cards));
    }

    /** The link cards shown in the thread's rows, as "title: text". */
    private static List<String> cards(ThreadActivity screen) {
        List<String> shown = new ArrayList<>();
        RecyclerView list = ThreadActivityTest.fragment(screen).recyclerView;
        layOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without post_blocks give null here, and the group variant treats null as having
            // no cards.
            shown.addAll(cards((ViewGroup) list.getChildAt(i).findViewById(R.id.post_blocks)));
        }
        return shown;
    }

    /** The shown link cards among the group's children, as "title: text". */
    private static List<String> cards(ViewGroup group) {
        List<String> shown = new ArrayList<>();
        // A null group ends the loop at once and gives an empty list.
        for (int j = 0; group != null && j < group.getChildCount(); j++) {
            // Cards that are present but not visible are left out, so only shown cards count.
            if (group.getChildAt(j) instanceof UniversalCardView && group.getChildAt(j).getVisibility() == View.VISIBLE) {
                UniversalCardView card = (UniversalCardView) group.getChildAt(j);
                shown.add(card.titleView.getText() + ": " + card.contentView.getText());
            }
        }
        return shown;
    }
}
