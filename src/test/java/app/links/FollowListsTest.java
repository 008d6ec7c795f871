/*
 * Tests the follow-list actions against the test forum. onlyGroup wraps each action in an
 * Observable, waits for the emitted collection, requires exactly one CardGroup and returns it.
 * Before each test, seed signs in to the service under AU_ID, adds three members, follows the
 * forum on the service and logs Bob in. It then clears the cached following list so the cache
 * check starts from nothing. Each test checks the listed member names and, where relevant, the
 * follow flags, the follow-relation DAO and the cache entry.
 */
package app.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.ForumServerTest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.cache.CacheManager;
import app.cards.CardGroup;
import app.test.AppTestRunner;
import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.observers.TestSubscriber;
import stub.forum.Forum;

/** The people lists of a followed forum: a member's followers and following, and the account's following. */
@RunWith(AppTestRunner.class)
public class FollowListsTest extends ForumServerTest {
    /**
     * This one id is used both to sign in to the service and, in the account test, to bind Bob to
     * that account.
     */
    private static final int AU_ID = 5;
    private FollowGroupsPreloader preloader;
    private Forum.User alice;
    private Forum.User bob;
    private Forum.User carol;

    @Before
    public void seed() throws InterruptedException {
        Forum.AppAccount account = signInToService(AU_ID);
        alice = forum.addUser("alice", "pass");
        bob = forum.addUser("bob", "secret");
        carol = forum.addUser("carol", "word");
        followOnService(account, forum.serviceId());
        // Bob is the logged-in member in every test.
        logIn(bob, "secret");
        preloader = new FollowGroupsPreloader(app);
        // the app's file cache outlives a test: start without the list the tests look for
        CacheManager.get(app).remove("global_pm_all_groups_following_list");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CardGroup onlyGroup(Action1<?> action) throws Exception {
        TestSubscriber<Collection<CardGroup>> subscriber = new TestSubscriber<>();
        // The raw casts let an Action1 of any type reach Observable.create. BUFFER backpressure
        // holds emissions until the TestSubscriber takes them.
        Observable.create((Action1) action, Emitter.BackpressureMode.BUFFER).subscribe(subscriber);
        Collection<CardGroup> groups = await(subscriber);
        // There is one group, matching the one forum followed in seed.
        assertEquals(1, groups.size());
        return groups.iterator().next();
    }

    private static List<String> names(CardGroup group) {
        List<String> out = new ArrayList<>();
        // Each item is cast to UserBean, so an item of another type fails the test with a
        // ClassCastException.
        for (Object item : group.getItems()) out.add(((UserBean) item).getForumUsername());
        return out;
    }

    @Test
    public void followersAreListedWithWhetherTheViewerFollowsThem() throws Exception {
        forum.follow(alice.id, bob.id);
        forum.follow(carol.id, bob.id);
        forum.follow(alice.id, carol.id);

        CardGroup group = onlyGroup(new FetchFollowersAction(preloader, forum.serviceId(), bob.id, alice.id, 1, 30));

        assertEquals(forum.name(), group.getTitle());
        // Alice and Carol follow Bob and are expected in that order. Alice, who follows no one but
        // Carol, is not the subject of this list.
        assertEquals(List.of("alice", "carol"), names(group));
        assertFalse(((UserBean) group.getItems().get(0)).isFollowing());
        // Alice follows Carol but not herself, so the flags are false for Alice and true for
        // Carol; they follow the follows of the id passed after bob.id.
        assertTrue(((UserBean) group.getItems().get(1)).isFollowing());
    }

    @Test
    public void aMembersFollowingIsListedAndRemembered() throws Exception {
        forum.follow(bob.id, alice.id);
        forum.follow(bob.id, carol.id);
        forum.follow(alice.id, carol.id);

        CardGroup group = onlyGroup(new FetchUsersAction(preloader, forum.serviceId(), bob.id, 0, 1, 30));

        assertEquals(List.of("alice", "carol"), names(group));
        // The fetch must also store Bob-follows-Carol locally, not only show it.
        assertTrue(TkForumDaoCore.getFollowRelationDao().isForumFollowing(forum.serviceId(), bob.id, carol.id));
    }

    @Test
    public void theAccountsFollowingIsGroupedByForumCachedAndRemembered() throws Exception {
        // The account's following is expected to be Bob's follows, so the bind links AU_ID to Bob
        // on this forum.
        forum.bind(bob.id, AU_ID);
        forum.follow(bob.id, alice.id);
        forum.follow(bob.id, carol.id);

        CardGroup group = onlyGroup(new PreloadGroupsAction(preloader));

        assertEquals(List.of("alice", "carol"), names(group));
        Object cached = CacheManager.get(app).get("global_pm_all_groups_following_list");
        // The cached value is a JSON array string with two entries, one for each member Bob
        // follows.
        assertEquals(2, new JSONArray((String) cached).length());
        assertTrue(TkForumDaoCore.getFollowRelationDao().isForumFollowing(forum.serviceId(), bob.id, alice.id));
    }
}
