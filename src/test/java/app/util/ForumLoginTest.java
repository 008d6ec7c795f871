/*
 * Checks logging in to a forum and keeping its status for screens, through AppSession.loginForum,
 * ForumStatusLoader and AppSession.loadForumStatus. Each test builds the forum's account with a
 * user name and raw password, then waits on the main looper for the result. The shared
 * AppSession's held statuses are cleared before and after every test, so a status found there
 * comes from the current test. A successful login must yield a logged-in status held by the
 * session that made it. A failed one must report the forum's message and leave nothing held, and a
 * later load must return the held status without contacting the server.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.test.AppTestRunner;
import rx.observers.TestSubscriber;
import stub.forum.Forum;
import stub.forum.ForumServer;

/** Logging in to a forum (get_config, then login) and getting its status for a screen. */
@RunWith(AppTestRunner.class)
public class ForumLoginTest extends ForumServerTest {
    /**
     * The app-wide session singleton, read by the failure and reuse tests.
     */
    private final AppSession appSession = AppSession.AppSessionHolder.instance;

    @Before
    @After
    public void forgetStatuses() {
        appSession.forums.clear();
    }

    /**
     * The test forum's account with the given credentials; the password is stored raw.
     */
    private MelvodexForum account(String name, String password) {
        MelvodexForum account = forumAccount();
        account.setUserName(name);
        account.setRawPassword(password);
        return account;
    }

    @Test
    public void loginWithTheRightPasswordGivesALoggedInStatusOfTheForum() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        // The API level the forum reports, which the status must carry.
        forum.setApiLevel(3);
        // A separate session rather than the singleton; the last assertion shows that the login
        // result is held by the session that made it.
        AppSession session = new AppSession();

        TestSubscriber<ForumStatus> subscriber = new TestSubscriber<>();
        session.loginForum(app, account("bob", "secret")).subscribe(subscriber);
        ForumStatus status = await(subscriber);

        assertEquals(3, status.apiLevel);
        assertTrue(status.isLogin());
        assertEquals(String.valueOf(bob.id), status.getUserId());
        // The cookie has the form name=value, with name ForumServer.COOKIE. Stripping that prefix
        // leaves the server's session id, which must belong to Bob.
        String sessionId = status.getCookie().substring((ForumServer.COOKIE + "=").length());
        assertEquals(bob.id, forum.session(sessionId).userId);
        assertSame(status, session.getForumStatus(forum.serviceId()));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheForumsMessage() throws Exception {
        forum.addUser("bob", "secret");
        // A one-slot array so the anonymous callback can record either outcome; the wait ends when
        // either callback has run.
        String[] failure = new String[1];

        new ForumStatusLoader(app, account("bob", "guess")).load(true, new ForumStatusLoader.ForumLoadCallback() {
            @Override
            public void onLoaded(ForumStatus forumStatus) {
                failure[0] = "loaded";
            }

            @Override
            public void onLoadFailed(int errorCode, String errorMessage) {
                failure[0] = errorMessage;
            }
        });
        idleUntil(() -> failure[0] != null);

        assertEquals("wrong password for bob", failure[0]);
        // A failed login leaves no status in the shared session.
        assertNull(appSession.getForumStatus(forum.serviceId()));
    }

    @Test
    public void aLoadedStatusIsServedFromTheSessionAfterwards() throws Exception {
        forum.addUser("bob", "secret");
        MelvodexForum account = account("bob", "secret");

        TestSubscriber<ForumStatus> first = new TestSubscriber<>();
        appSession.loadForumStatus(app, account).subscribe(first);
        ForumStatus status = await(first);
        // With the server stopped, the second load can only succeed by serving the held status,
        // and it must be the same object.
        server.stop();
        TestSubscriber<ForumStatus> second = new TestSubscriber<>();
        appSession.loadForumStatus(app, account).subscribe(second);

        assertTrue(status.isLogin());
        assertSame(status, await(second));
    }
}
