/*
 * Seeds a forum with a category, one sub-forum under it and two topics, then checks the two
 * requests the sub-forum screen relies on. The first test loads the topic list as a guest through
 * TopicEngineHolder's engine and reads the ParsedResult given to its success callback. The second
 * logs in a member who has read one topic, loads read states for both topic ids through
 * ForumRequestContext, and applies them to bare Topic objects. Both tests wait on the main looper
 * until their callback has stored a result.
 */
package app.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.forumhome.ForumRequestContext;
import app.test.AppTestRunner;
import search.ParsedResult;
import stub.forum.Forum;

/**
 * A sub-forum's topic list as the sub-forum screen loads it: get_topic through TopicEngineHolder,
 * then the topics' read states through ForumRequestContext.
 */
@RunWith(AppTestRunner.class)
public class SubForumTopicsTest extends ForumServerTest {
    private Forum.User alice;
    private Forum.SubForum engines;
    private Forum.Topic oil;
    private Forum.Topic plugs;

    /**
     * Alice authors both topics; Engines sits under the Cars category.
     */
    @Before
    public void seed() {
        alice = forum.addUser("alice", "pass");
        Forum.SubForum cars = forum.addCategory("Cars", "");
        engines = forum.addSubForum(cars.id, "Engines", "");
        oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        plugs = forum.addTopic(engines.id, alice.id, "Spark plugs", "How often?");
    }

    @Test
    public void listsTheSubForumsTopics() throws InterruptedException {
        visitAsGuest();
        // Both callbacks are set before the call is made. The error callback throws, so an error
        // reply cannot pass as an empty result.
        TopicEngineHolder holder = new TopicEngineHolder(app, forumStatus);
        AtomicReference<ParsedResult> loaded = new AtomicReference<>();
        holder.successCallback = loaded::set;
        holder.errorCallback = (code, message, detail) -> { throw new AssertionError(message); };
        // params as SytariaFragment.loadTopics sends them: sytaria id, first and last index
        holder.engine.call("get_topic", new ArrayList<Object>(Arrays.asList(String.valueOf(engines.id), 0, 9)));
        // The reply arrives through the main looper, so the test waits until the success callback
        // has stored it.
        idleUntil(() -> loaded.get() != null);

        List<String> titles = new ArrayList<>();
        for (Topic topic : loaded.get().topics) titles.add(topic.getTitle());
        // containsAll checks both titles without depending on the order the server returns them
        // in.
        assertTrue(titles.containsAll(Arrays.asList("Oil change", "Spark plugs")));
        // The total counts every topic in the sub-forum, here the two seeded.
        assertEquals(2, loaded.get().totalTopicNum);
    }

    @Test
    public void readStatesFollowTheUsersReadMarks() throws InterruptedException {
        Forum.User bob = forum.addUser("bob", "secret");
        logIn(bob, "secret");
        // Bob has read Oil change up to its last post; Spark plugs was never marked.
        forum.markRead(bob.id, oil.id, oil.lastPost().id);
        AtomicReference<JSONObject> states = new AtomicReference<>();
        new ForumRequestContext(app, states::set).load(forumStatus.getForumId(),
                new ArrayList<>(Arrays.asList(String.valueOf(oil.id), String.valueOf(plugs.id))));
        idleUntil(() -> states.get() != null);

        Topic read = new Topic();
        read.setId(String.valueOf(oil.id));
        // The read topic starts with new-post set, so a false afterwards shows that applyReadState
        // cleared it. The unread topic starts at its default and must end up true.
        read.setNewPost(true);
        ForumRequestContext.applyReadState(states.get(), read);
        Topic unread = new Topic();
        unread.setId(String.valueOf(plugs.id));
        ForumRequestContext.applyReadState(states.get(), unread);
        assertFalse(read.getNewPost());
        assertTrue(unread.getNewPost());
    }
}
