/*
 * Drives the account home, opened at its notification tab, against the stubbed forum. Alice's
 * topic gets a reply from bob that quotes her first post, and alice is signed in and bound to the
 * service. The tab's single row is then checked for its text, its unread marker and the stored
 * badge count. The mark-all-read menu item must clear the marker and the badge and reach the
 * forum's notification record. A tap on the row must then start the thread screen, pointed at the
 * topic and the quoting reply.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.view.View;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The account home's notification tab lists a quote of the member's post, marks all read and opens the thread. */
@RunWith(AppTestRunner.class)
public class NotificationTabTest extends ForumServerTest {

    @Test
    public void aQuoteOfTheMembersPostIsListedMarkedReadAndOpensItsThread() throws Exception {
        // Alice owns the topic, so she is the member notified; bob writes the quoting reply.
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        // The topic's opening post is the first entry in posts(oil.id); its id goes into the quote
        // tag, so the reply quotes alice's post.
        int quoted = forum.posts(oil.id).get(0).id;
        Forum.Post reply = forum.addPost(oil.id, bob.id, "[quote name=\"alice\" post=" + quoted + "]Which oil?[/quote]\n5W-30");
        signInToService(7);
        // Alice is bound to the same id 7 that was signed in, which makes the notification feed
        // hers.
        forum.bind(alice.id, 7);
        online();

        // The location_tag extra "notification" opens the home at this tab, so the content frame
        // holds the YouNotificationFragment cast below.
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent().putExtra("location_tag", "notification")).setup().get();
        YouNotificationFragment tab = (YouNotificationFragment) home.getSupportFragmentManager().findFragmentById(R.id.account_entry_content);
        // The list is laid out again on each poll so that loaded rows exist as child views; the
        // loop ends once exactly one notification_content text is found.
        idleUntil(() -> { layOut(tab.getRecyclerView(), 800); return texts(tab.getRecyclerView(), R.id.notification_content).size() == 1; });
        List<String> rows = texts(tab.getRecyclerView(), R.id.notification_content);
        assertEquals("bob quoted your post in Oil change", rows.get(0));
        View row = tab.getRecyclerView().getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.notification_unread).getVisibility());
        // The default of -1 makes a missing badge key fail the check instead of passing as 0.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("notification_badgenumber", -1));

        shadowOf(home).clickMenuItem(R.id.notification_mark_all_read);
        // Lay out again so that child 0 shows the row's new state before its unread marker is
        // read.
        layOut(tab.getRecyclerView(), 800);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(home).getInt("notification_badgenumber", -1));
        assertEquals(View.INVISIBLE, tab.getRecyclerView().getChildAt(0).findViewById(R.id.notification_unread).getVisibility());
        // The local marker and badge are checked first; the stub forum's record is then polled
        // until alice's first notification is no longer unread.
        idleUntil(() -> !forum.notifications(alice.id).get(0).unread());

        tab.getRecyclerView().getChildAt(0).performClick();
        // The click's start of a new screen is polled for before the intent is taken.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), opened.getComponent().getClassName());
        OpenThreadBuilder$ThreadParams params = opened.getParcelableExtra("forum_thread_params");
        assertEquals(String.valueOf(oil.id), params.topicId);
        // The thread params carry the quoting reply's post id, not the id of the quoted post.
        assertEquals(String.valueOf(reply.id), params.topic.getPostId());
    }

    /** The device is online, as the tab checks before it loads. */
    private void online() {
        // The shadow connectivity manager gets capabilities with NET_CAPABILITY_INTERNET for the
        // active network, so a check of that network reports internet access.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }
}
