/*
 * Seeds two members and a top-level sub-forum, then visits as a guest before each test. It checks
 * TopicSearcher and UserTopicLoader against the forum server. Results come back through listener
 * callbacks that fill a one-element array, and the test idles until the array is set. One searcher
 * instance is reused across pages so that page 2 can continue the search id from page 1. The topic
 * loader is driven by calling get_user_topic directly on its engine.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.model.SearchResult;
import app.test.AppTestRunner;
import stub.forum.Forum;

/** A member's topics and posts on the profile screens: the forum's search and get_user_topic. */
@RunWith(AppTestRunner.class)
public class UserPostsTest extends ForumServerTest {
    private Activity activity;
    private Forum.User alice;
    private Forum.User bob;
    private int general;

    @Before
    public void seed() throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        alice = forum.addUser("alice", "pass");
        bob = forum.addUser("bob", "secret");
        // Parent id 0 places the sub-forum at the top level, outside any category.
        general = forum.addSubForum(0, "General", "").id;
        // Every test runs as a guest and never logs in.
        visitAsGuest();
    }

    private static List<String> titles(List<Topic> topics) {
        List<String> out = new ArrayList<>();
        for (Topic topic : topics) out.add(topic.getTitle());
        return out;
    }

    /** A search as the started-topics list runs it: by the member's id and name, topics they started. */
    private SearchResult searchStartedTopics(TopicSearcher searcher, int page, boolean refresh) throws Exception {
        SearchResult[] result = new SearchResult[1];
        // Bob's id goes as a string next to his name. Page and refresh come from the caller, and
        // the three boolean flags stay fixed.
        searcher.search(false, String.valueOf(bob.id), "bob", page, refresh, true, r -> result[0] = r);
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void searchFindsTheTopicsTheMemberStarted() throws Exception {
        forum.addTopic(general, bob.id, "Bob's question", "how?");
        // Bob's reply inside Alice's topic must not count, because only topics he started match,
        // which keeps the total at 1.
        forum.addPost(forum.addTopic(general, alice.id, "Alice's news", "hi").id, bob.id, "congrats");

        SearchResult result = searchStartedTopics(new TopicSearcher(activity, forumStatus), 1, true);

        assertTrue(result.success);
        assertEquals(1, result.totalTopicNum);
        assertEquals(List.of("Bob's question"), titles(result.getTopics()));
    }

    @Test
    public void theNextPageContinuesTheSameSearch() throws Exception {
        // 21 topics overflow a first page of 20, so page 2 holds exactly one: Topic 1, the oldest.
        for (int i = 1; i <= 21; i++) forum.addTopic(general, bob.id, "Topic " + i, "text");
        TopicSearcher searcher = new TopicSearcher(activity, forumStatus);

        SearchResult first = searchStartedTopics(searcher, 1, true);
        // With refresh false and the same searcher, page 2 continues the earlier search, which the
        // equal searchId confirms.
        SearchResult second = searchStartedTopics(searcher, 2, false);

        assertEquals(20, first.getTopics().size());
        assertNotNull(first.searchId);
        assertEquals(first.searchId, second.searchId);
        assertEquals(List.of("Topic 1"), titles(second.getTopics()));
    }

    @Test
    public void userTopicsAreTheMembersOwnTopicsLatestFirst() throws Exception {
        forum.addTopic(general, bob.id, "Older", "one");
        forum.addTopic(general, alice.id, "Not bob's", "two");
        forum.addTopic(general, bob.id, "Newer", "three");
        UserTopicLoader loader = new UserTopicLoader(activity, forumStatus);
        SearchResult[] result = new SearchResult[1];
        loader.setListener(r -> result[0] = r);

        ArrayList<Object> params = new ArrayList<>();
        // get_user_topic takes the username as UTF-8 bytes followed by the id as a string, in that
        // order.
        params.add("bob".getBytes(StandardCharsets.UTF_8));
        params.add(String.valueOf(bob.id));
        loader.getEngine().call("get_user_topic", params);
        idleUntil(() -> result[0] != null);

        assertTrue(result[0].success);
        // This loader's topics are read through getPosts, not getTopics.
        assertEquals(List.of("Newer", "Older"), titles(result[0].getPosts()));
    }
}
