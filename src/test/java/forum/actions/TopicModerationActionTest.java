/*
 * Runs TopicModerationAction's calls against the test forum and reads the topic's state back from
 * the forum. seed adds a user, a Cars category with an Engines sub-forum and an "Oil change"
 * topic, and builds a bare Activity for the action. Each test logs a user in first, and the action
 * is built with the shared forumStatus. Replies arrive asynchronously, so each step waits with
 * idleUntil on the forum's record or on the reply callback.
 */
package forum.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** A moderator's topic moderation as the topic menu and the rename screen send it, done on the stand-in forum. */
@RunWith(AppTestRunner.class)
public class TopicModerationActionTest extends ForumServerTest {
    private Activity activity;
    private Forum.Topic oil;

    @Before
    public void seed() {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum cars = forum.addCategory("Cars", "");
        Forum.SubForum engines = forum.addSubForum(cars.id, "Engines", "");
        oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aModeratorClosesSticksDeletesAndRestoresATopic() throws InterruptedException {
        Forum.User mod = forum.addUser("mod", "secret");
        // The mod user type is what lets this user moderate; the second test shows a plain member
        // refused.
        forum.setUserType(mod.id, "mod");
        logIn(mod, "secret");
        // The action takes topic ids as strings.
        String id = String.valueOf(oil.id);
        TopicModerationAction action = new TopicModerationAction(activity, forumStatus);

        action.setTopicLocked(id, true);
        idleUntil(() -> forum.topic(oil.id).closed());
        action.stickTopic(id);
        // Sticking sets the topic's type to "TOP"; unsticking later sets it back to the empty
        // string.
        idleUntil(() -> "TOP".equals(forum.topic(oil.id).type()));
        AtomicReference<EngineResponse> deleted = new AtomicReference<>();
        // deleteTopic answers through a callback; the reply is kept so its success can be checked.
        action.deleteTopic(id, "spam", 1, deleted::set);
        idleUntil(() -> deleted.get() != null);
        assertTrue(deleted.get().isSuccess());
        assertTrue(forum.topic(oil.id).deleted());
        // Each step waits for its own change before the next call, so the calls reach the forum in
        // this order.
        action.undeleteTopic(id);
        idleUntil(() -> !forum.topic(oil.id).deleted());
        action.unstickTopic(id);
        idleUntil(() -> "".equals(forum.topic(oil.id).type()));
        // as the rename screen sends it: topic id and the new title's bytes
        action.engine.call("m_rename_topic", new ArrayList<Object>(Arrays.asList(id, "Oil grades".getBytes())));
        idleUntil(() -> "Oil grades".equals(forum.topic(oil.id).title));
    }

    @Test
    public void aMemberCannotDeleteATopic() throws InterruptedException {
        logIn(forum.addUser("bob", "secret"), "secret");
        AtomicReference<EngineResponse> reply = new AtomicReference<>();
        // The same delete from a plain member is refused in the reply, and the topic stays, not
        // marked deleted.
        new TopicModerationAction(activity, forumStatus).deleteTopic(String.valueOf(oil.id), "", 2, reply::set);
        idleUntil(() -> reply.get() != null);
        assertFalse(reply.get().isSuccess());
        assertNotNull(forum.topic(oil.id));
        assertEquals(false, forum.topic(oil.id).deleted());
    }
}
