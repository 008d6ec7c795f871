package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import app.ui.ForumActivity;
import app.util.AppSession;
import stub.forum.Forum;

/** A member's inbox: a message sent to them is listed unread, and reading it marks it read. */
@RunWith(AppTestRunner.class)
public class InboxTest extends ForumServerTest {

    /** The inbox's host here: the account home that opens it in the app is not written. */
    public static class InboxHost extends ForumActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.common_framelayout);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new MessageListFragment()).commitNow();
        }
    }

    private Forum.User alice;
    private Forum.User bob;

    @Before
    public void signInBob() {
        alice = forum.addUser("alice", "pass");
        bob = forum.addUser("bob", "secret");
        signIn(bob);
        forumStatus.setLogin(true);
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
    }

    @Test
    public void aMessageIsListedUnreadAndReadingItMarksItRead() throws Exception {
        forum.sendMessage(alice.id, bob.id, "Meet up", "Saturday at noon?");
        Intent intent = new Intent().putExtra("melvodex_forum_id", forumStatus.getId());
        InboxHost inbox = Robolectric.buildActivity(InboxHost.class, intent).setup().get();
        MessageListFragment list = (MessageListFragment) inbox.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        idleUntil(() -> { layOut(list.recyclerView, 800); return texts(list.recyclerView, R.id.notificationmessage_title).contains("Meet up"); });
        View row = list.recyclerView.getChildAt(0);
        assertEquals("alice", ((TextView) row.findViewById(R.id.notificationmessage_username)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.notification_unreadicon).getVisibility());

        row.performClick();
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, opened).setup().get();
        TextView content = screen.findViewById(R.id.pm_content);
        idleUntil(() -> "Saturday at noon?".equals(content.getText().toString()));
        assertEquals("alice", ((TextView) screen.findViewById(R.id.pm_from)).getText().toString());
        assertEquals(0, forum.unreadMessageCount(bob.id));
        layOut(list.recyclerView, 800);
        assertEquals(View.INVISIBLE, list.recyclerView.getChildAt(0).findViewById(R.id.notification_unreadicon).getVisibility());
    }
}
