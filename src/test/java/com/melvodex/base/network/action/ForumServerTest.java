package com.melvodex.base.network.action;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineUrls;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.account2.FollowManager;

import app.session.UserSession;
import signin.SignInHelper;
import app.util.AppSession;
import config.AppConfig;
import crypt.PasswordEncoder;
import gcm.BaseGcmReceiver;
import kotlin.jvm.internal.r_2;
import rx.observers.TestSubscriber;
import stub.forum.Forum;
import stub.forum.ForumServer;

/** Runs the forum actions against the stand-in forum server, as the app runs them. */
public abstract class ForumServerTest {
    protected ForumServer server;
    protected Forum forum;
    /** The status of the last logIn or visitAsGuest (none before either), and a request on it. */
    protected ForumStatus forumStatus;
    protected ActionData request;
    protected Context app;

    @Before
    public void startServer() throws ReflectiveOperationException {
        AppSession.AppSessionHolder.instance.forums.clear();
        // each test is a new install: the user's session reads this test's preferences
        UserSession.getInstance().preferences = null;
        UserSession.getInstance();
        // and the app's stored forum data opens anew in this test's files
        Field storedData = TkForumDaoCore.class.getDeclaredField("core");
        storedData.setAccessible(true);
        storedData.set(null, null);
        // and the followed forums that the app holds in memory are read from it anew
        Field read = FollowManager.class.getDeclaredField("loaded");
        read.setAccessible(true);
        read.set(FollowManager.Holder.INSTANCE, false);
        Field followed = FollowManager.class.getDeclaredField("forums");
        followed.setAccessible(true);
        ((Map<?, ?>) followed.get(FollowManager.Holder.INSTANCE)).clear();
        server = ForumServer.start(0);
        forum = server.forum();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        EngineUrls.setServiceBaseUrl(null);
        UserSession.getInstance().userId = -1;
        UserSession.getInstance().userToken = "";
        AppConfig.context = null;
        AppSession.AppSessionHolder.instance.forums.clear();
    }

    /** The stand-in forum as the app stores it: id 1 (the service's id of it) at the server's URL. */
    protected MelvodexForum forumAccount() {
        MelvodexForum melvodexForum = new MelvodexForum();
        melvodexForum.setId(forum.serviceId());
        melvodexForum.setName(forum.name());
        melvodexForum.setUrl(server.url());
        return melvodexForum;
    }

    /**
     * Logs the member in as the app does (AppSession.loginForum: get_config, then login with the
     * name and password), which sets the forum's flags and the sign-in status from the forum's
     * replies and holds the status in the app's session; forumStatus (and request) are that status
     * from now on. A followed forum logs in on its followed copy, as the forum's screens do.
     */
    protected ForumStatus logIn(Forum.User user, String password) throws InterruptedException {
        MelvodexForum account = r_2.H(app, forumAccount());
        account.setUserName(user.name);
        account.setRawPassword(password);
        TestSubscriber<ForumStatus> loaded = new TestSubscriber<>();
        AppSession.AppSessionHolder.instance.loginForum(app, account).subscribe(loaded);
        forumStatus = await(loaded);
        request = new ActionData(app, forumStatus);
        return forumStatus;
    }

    /**
     * Opens the forum as a guest as the app does (AppSession.loginForum with no user name:
     * get_config only), which sets the forum's flags from its reply and holds the status in the
     * app's session; forumStatus (and request) are that status from now on.
     */
    protected ForumStatus visitAsGuest() throws InterruptedException {
        TestSubscriber<ForumStatus> loaded = new TestSubscriber<>();
        AppSession.AppSessionHolder.instance.loginForum(app, forumAccount()).subscribe(loaded);
        forumStatus = await(loaded);
        request = new ActionData(app, forumStatus);
        return forumStatus;
    }

    /**
     * Points the app's service hosts at the stand-in and signs the app in to a new account of the
     * service as the app does (SignInHelper: the account's email and password), with the app's
     * context set as at start-up.
     */
    protected Forum.AppAccount signInToService(int auId) throws InterruptedException {
        EngineUrls.setServiceBaseUrl(server.url());
        AppConfig.context = app;
        Forum.AppAccount account = forum.addAppAccount(auId, "token-" + auId, "account" + auId);
        account.email = "account" + auId + "@example.com";
        account.password = PasswordEncoder.encode("secret");
        boolean[] signedIn = {false};
        new SignInHelper(app).signIn(null, account.email, TIDSignActionType.SIGN_IN, null, "secret", false,
                (success, response) -> signedIn[0] = success);
        idleUntil(() -> signedIn[0] && UserSession.getInstance().userId == auId);
        return account;
    }

    /**
     * The service lists these forums (by service id, after those it listed) for the signed-in
     * account, and the account home, opened as at start-up, stores the list as the user's followed
     * forums (AccountInfoCallback).
     */
    protected void followOnService(Forum.AppAccount account, int... forumIds) throws InterruptedException {
        for (int id : forumIds) account.forumOrder.put(id, account.forumOrder.size() + 1);
        Robolectric.buildActivity(AccountEntryActivity.class).setup();
        idleUntil(() -> account.forumOrder.keySet().stream().allMatch(FollowManager.Holder.INSTANCE::isFollowed));
    }

    /** The push of the member's newest message on the forum, as the system hands it to the app (BaseGcmReceiver). */
    protected void receiveMessagePush(Forum.User member) {
        Forum.Message message = forum.inbox(member.id).get(0);
        new BaseGcmReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "pm")
                .putExtra("fid", String.valueOf(forum.serviceId())).putExtra("did", String.valueOf(message.id))
                .putExtra("title", message.subject));
    }

    /** Runs the main looper, where replies arrive, until the condition holds (at most 10 s). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) {
            // what each thread was doing when the wait ran out, to see what the condition waited on
            Thread.getAllStackTraces().forEach((thread, stack) -> {
                System.err.println("thread " + thread.getName() + " " + thread.getState());
                for (StackTraceElement frame : stack) System.err.println("    at " + frame);
            });
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Measures and lays the view out as a screen 480 pixels wide and height pixels high shows it. */
    protected static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** The texts of the views with that id in the list's laid-out rows, top to bottom (rows without one left out). */
    protected static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Runs the main looper until the subscriber has finished; its one value. */
    protected static <T> T await(TestSubscriber<T> subscriber) throws InterruptedException {
        awaitEnd(subscriber);
        subscriber.assertNoErrors();
        subscriber.assertValueCount(1);
        subscriber.assertCompleted();
        return subscriber.getOnNextEvents().get(0);
    }

    /** Runs the main looper until the subscriber has finished; its error. */
    protected static Throwable awaitError(TestSubscriber<?> subscriber) throws InterruptedException {
        awaitEnd(subscriber);
        subscriber.assertNoValues();
        return subscriber.getOnErrorEvents().get(0);
    }

    private static void awaitEnd(TestSubscriber<?> subscriber) throws InterruptedException {
        idleUntil(() -> !subscriber.getOnNextEvents().isEmpty() || !subscriber.getOnErrorEvents().isEmpty());
    }
}
