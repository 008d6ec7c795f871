/*
 * Runs single forum actions as Rx observables against the forum server and checks the data they
 * produce: member info, ignoring a member, and inbox counts. GetUserInfoAction and
 * IgnoreUserAction are wrapped with Observable.create in BUFFER mode, and InboxStatOnSubscribe is
 * wrapped without a mode. Each is awaited for exactly one value and no error. Every test first
 * opens the forum as a guest or logs a member in, which sets the shared request the actions are
 * built from. The ignore test alternates ignore and info calls, so each info call reads what the
 * previous ignore changed on the server.
 */
package com.melvodex.base.network.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import app.test.AppTestRunner;

import rx.Emitter;
import rx.Observable;
import rx.observers.TestSubscriber;
import stub.forum.Forum;

@RunWith(AppTestRunner.class)
public class ForumActionsTest extends ForumServerTest {
    /**
     * Fetches a member's info by name on the current request. await asserts a single value and
     * completion, so a failed lookup arrives as data with success false rather than as an error.
     */
    private ActionData.UserInfoData userInfo(String name) throws InterruptedException {
        TestSubscriber<ActionData.UserInfoData> subscriber = new TestSubscriber<>();
        Observable.create(new GetUserInfoAction(request, name, null), Emitter.BackpressureMode.BUFFER).subscribe(subscriber);
        return await(subscriber);
    }

    /**
     * Flag 1 ignores the member and 0 stops ignoring, as the ignore test shows; the member is
     * passed by id as a string.
     */
    private ActionData.ResultData ignore(Forum.User user, int flag) throws InterruptedException {
        TestSubscriber<ActionData.ResultData> subscriber = new TestSubscriber<>();
        Observable.create(new IgnoreUserAction(request, String.valueOf(user.id), flag), Emitter.BackpressureMode.BUFFER)
                .subscribe(subscriber);
        return await(subscriber);
    }

    @Test
    public void userInfoDescribesTheForumMember() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        // A sub-forum under parent 0 with one topic by Bob, which gives him a post count of 1.
        forum.addTopic(forum.addSubForum(0, "General", "").id, bob.id, "Hello", "first post");
        visitAsGuest();

        ActionData.UserInfoData info = userInfo("bob");

        assertTrue(info.success);
        assertEquals("bob", info.user.getName());
        assertEquals(String.valueOf(bob.id), info.user.getId());
        assertEquals(1, info.user.getPostCount());
        assertEquals("normal", info.user.getUserIdentity());
    }

    @Test
    public void userInfoOfAnUnknownMemberCarriesTheForumsReason() throws Exception {
        visitAsGuest();
        ActionData.UserInfoData info = userInfo("nobody");

        assertFalse(info.success);
        // The assertion message is the forum's own text, so a failure prints what the forum said.
        assertTrue(info.errorMessage, info.errorMessage.contains("nobody"));
    }

    @Test
    public void ignoringAUserChangesWhatTheForumSaysOfThem() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        logIn(alice, "pass");

        assertTrue(ignore(bob, 1).result);
        // Each ignore is checked through a new info call, so the test reads the server's state
        // rather than the action's result alone.
        assertTrue(userInfo("bob").user.isIgnoreUser());

        assertTrue(ignore(bob, 0).result);
        assertFalse(userInfo("bob").user.isIgnoreUser());
    }

    @Test
    public void aGuestCannotIgnoreAndIsToldWhy() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        visitAsGuest();

        ActionData.ResultData result = ignore(bob, 1);

        // A guest gets a false result with a non-empty reason instead of an error.
        assertFalse(result.result);
        assertFalse(result.resultText.isEmpty());
    }

    @Test
    public void inboxStatCountsUnreadMessagesAndSubscribedTopics() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.Topic topic = forum.addTopic(forum.addSubForum(0, "General", "").id, alice.id, "Hi", "hello");
        forum.subscribe(alice.id, topic.id);
        // Alice subscribes and reads the topic up to its last post; Bob's reply after that makes
        // exactly one subscribed topic unread.
        forum.markRead(alice.id, topic.id, topic.lastPost().id);
        forum.addPost(topic.id, bob.id, "a reply");
        forum.sendMessage(bob.id, alice.id, "one", "text");
        // Two messages from Bob give Alice two unread in her inbox.
        forum.sendMessage(bob.id, alice.id, "two", "text");
        logIn(alice, "pass");

        TestSubscriber<ActionData.InboxStatData> subscriber = new TestSubscriber<>();
        Observable.create(new InboxStatOnSubscribe(request)).subscribe(subscriber);
        ActionData.InboxStatData stat = await(subscriber);

        assertEquals(2, stat.inboxUnreadCount);
        assertEquals(1, stat.subscribedTopicUnreadCount);
    }
}
