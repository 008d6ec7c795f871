/*
 * Checks that a logged-in member can follow a topic from its thread screen. The test waits for the
 * posts to load, checks that the follow button reads "follow" and taps it. It then waits until the
 * stub forum records the subscription and checks that the label has changed to "following".
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import stub.forum.Forum;

/** A member follows a topic from its thread screen. */
@RunWith(AppTestRunner.class)
public class ThreadFollowTest extends ForumServerTest {

    @Test
    public void aMemberFollowsTheTopicFromItsThreadScreen() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        logIn(bob, "secret");

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        // The first loaded post shows the topic has arrived, so the button is read only after
        // that.
        idleUntil(() -> !fragment.postMap.isEmpty());

        TextView follow = screen.findViewById(R.id.thread_follow);
        assertEquals(screen.getString(R.string.follow), follow.getText().toString());
        follow.performClick();

        idleUntil(() -> forum.isSubscribed(bob.id, oil.id));
        // The label is checked only after the stub has the subscription, so it must reflect the
        // server's reply.
        assertEquals(screen.getString(R.string.following), follow.getText().toString());
    }
}
