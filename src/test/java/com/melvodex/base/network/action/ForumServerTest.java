package com.melvodex.base.network.action;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;
import stub.forum.Forum;
import stub.forum.ForumServer;

/** Runs the forum actions against the stand-in forum server, as the app runs them. */
public abstract class ForumServerTest {
    protected ForumServer server;
    protected Forum forum;
    protected ForumStatus forumStatus;
    protected ActionData request;

    @Before
    public void startServer() {
        server = ForumServer.start(0);
        forum = server.forum();
        MelvodexForum melvodexForum = new MelvodexForum();
        melvodexForum.setId(1);
        melvodexForum.setUrl(server.url());
        forumStatus = new ForumStatus(melvodexForum);
        request = new ActionData(RuntimeEnvironment.getApplication(), forumStatus);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Acts as the user from now on, as after a login. */
    protected void signIn(Forum.User user) {
        forumStatus.addCookie(ForumServer.COOKIE + "=" + forum.openSession(user.id).id);
    }

    /** Runs the main looper, where replies arrive, until the subscriber has finished. */
    protected static <T> T await(TestSubscriber<T> subscriber) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (subscriber.getOnNextEvents().isEmpty() && subscriber.getOnErrorEvents().isEmpty()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        subscriber.assertNoErrors();
        subscriber.assertValueCount(1);
        subscriber.assertCompleted();
        return subscriber.getOnNextEvents().get(0);
    }
}
