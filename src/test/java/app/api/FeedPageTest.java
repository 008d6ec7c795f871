/*
 * Seeds one forum with three topics in one sub-forum and signs into the service with that forum in
 * the account's forum order. It then loads the feed two topics per page through PagedLoadAction,
 * wrapped in an Observable. The first page's score is passed back as the cursor for the second, so
 * the three topics split 2 and 1 with no overlap. Only the second page reports itself as the last.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.feed.FeedPage;
import app.test.AppTestRunner;
import forum.model.ForumListResult;
import rx.Emitter;
import rx.Observable;
import rx.observers.TestSubscriber;
import stub.forum.Forum;

/** The feed's pages as PagedLoadAction asks the service for them and FeedParser reads them. */
@RunWith(AppTestRunner.class)
public class FeedPageTest extends ForumServerTest {

    @Test
    public void theNextPageStartsAfterTheScoreOfTheLastTopic() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        int engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id;
        forum.addTopic(engines, alice.id, "Oldest", "a");
        forum.addTopic(engines, alice.id, "Middle", "b");
        forum.addTopic(engines, alice.id, "Newest", "c");
        // signInToService returns the service account, and its forumOrder entry puts this forum's
        // service id at position 1.
        signInToService(7).forumOrder.put(forum.serviceId(), 1);
        Intent intent = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", forumAccount());
        // FeedParser needs a live SlidingMenuActivity opened for this forum's account.
        FeedParser parser = new FeedParser(Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get());

        FeedPage first = load(parser, 1, 0);
        assertEquals(List.of("Newest", "Middle"), titles(first));
        assertFalse(first.getLastPage());
        // Page 2 is asked for together with the first page's score, and it returns only Oldest,
        // the one topic left after Newest and Middle.
        FeedPage second = load(parser, 2, first.getScore());
        assertEquals(List.of("Oldest"), titles(second));
        assertTrue(second.getLastPage());
    }

    private static FeedPage load(FeedParser parser, int page, long score) throws InterruptedException {
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        // BUFFER holds the emitted result until the TestSubscriber takes it. await hands back that
        // single result, and its data field is the FeedPage.
        Observable.create(new PagedLoadAction(parser, page, 2, score), Emitter.BackpressureMode.BUFFER).subscribe(subscriber);
        return (FeedPage) ((ForumListResult<?>) await(subscriber)).data;
    }

    private static List<String> titles(FeedPage page) {
        List<String> titles = new ArrayList<>();
        for (Topic topic : page.getTopics()) titles.add(topic.getTitle());
        return titles;
    }
}
