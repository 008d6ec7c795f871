/*
 * Signs into the service as account 5 before each test. It then drives FollowUserHelper,
 * TagUnsubscriber and EmailConfirmer from a bare activity. Each test checks what the forum server
 * recorded, and for follows it also checks the device's follow store. Follows and tags are waited
 * on by idling until a flag or the server's tag list changes, while email requests are subscribed
 * with a TestSubscriber and awaited.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.ForumServerTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import rx.observers.TestSubscriber;

/** What the app asks of its service for the signed-in account: follows, tags, the confirmation email. */
@RunWith(AppTestRunner.class)
public class ServiceAccountRequestsTest extends ForumServerTest {
    /**
     * The signed-in account's id, which every server record below is looked up under.
     */
    private static final int AU_ID = 5;
    private Activity activity;

    @Before
    public void signInAccount() throws Exception {
        signInToService(AU_ID);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // the device's store outlives a test: start without the records the tests look for
        TkForumDaoCore.getFollowUserDao().unFollowUser(7);
    }

    private EmailConfirmer.Result resendConfirmation(String email) throws Exception {
        TestSubscriber<EmailConfirmer.Result> subscriber = new TestSubscriber<>();
        new EmailConfirmer(activity).resend(email).subscribe(subscriber);
        return await(subscriber);
    }

    @Test
    public void followingUsersFollowsTheirAccountsAndRecordsThem() throws Exception {
        forum.addAppAccount(7, "t7", "seven");
        forum.addAppAccount(8, "t8", "eight");
        // A one-element array lets the lambda set the flag, and idleUntil polls it.
        boolean[] completed = new boolean[1];

        new FollowUserHelper(activity).followUsers("7,8", () -> completed[0] = true);
        idleUntil(() -> completed[0]);

        // Both ids from the single comma-separated string are followed, in the order they were
        // given.
        assertEquals(List.of(7, 8), forum.followedAccounts(AU_ID));
        UserBean seven = new UserBean();
        seven.setAuid(7);
        assertTrue(TkForumDaoCore.getFollowUserDao().isFollowing(seven));
    }

    @Test
    public void unsubscribingTagsStopsFollowingThem() throws Exception {
        forum.addTags(AU_ID, List.of("android", "kotlin", "java"));

        // The input has a leading space and an empty entry between commas. Only android and kotlin
        // are removed, which shows that blank pieces are skipped and names are trimmed.
        new TagUnsubscriber(activity).unsubscribeTags(" android, ,kotlin");
        // The wait ends once any tag is gone, and the assert then requires exactly java to remain.
        idleUntil(() -> forum.tags(AU_ID).size() < 3);

        assertEquals(List.of("java"), forum.tags(AU_ID));
    }

    @Test
    public void theConfirmationEmailIsSentAndTheUserToldWhere() throws Exception {
        EmailConfirmer.Result result = resendConfirmation("me@example.com");

        assertTrue(result.success);
        assertEquals("A confirmation email was sent to me@example.com.", result.message);
        assertEquals(List.of("me@example.com"), forum.confirmationMails(AU_ID));
    }

    @Test
    public void aRefusedConfirmationCarriesTheServicesReason() throws Exception {
        // The server rejects this address, so the result carries the server's reason unchanged and
        // no mail is recorded.
        EmailConfirmer.Result result = resendConfirmation("not-an-address");

        assertFalse(result.success);
        assertEquals("not an email address: not-an-address", result.message);
        assertTrue(forum.confirmationMails(AU_ID).isEmpty());
    }
}
