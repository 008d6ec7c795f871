/*
 * Opens the see-more list of trending topics the way the feed's card does, and follows a card to
 * its thread. The test points the service base URL at the test server. It adds two topics, of
 * which only Busy has a reply, and waits until the list shows Busy then Quiet. Tapping the first
 * card must start ThreadActivity with thread params naming Busy's topic id.
 */
package seemore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The feed's "see more" of the trending card: the service's trending topics, the most replies first; a card opens its thread. */
@RunWith(AppTestRunner.class)
public class SeeMoreTrendingTest extends ForumServerTest {

    @Test
    public void theGlobalTrendingTopicsAreListedAndOneOpensItsThread() throws Exception {
        // The service URL is set before the activity starts, so the trending request reaches the
        // test server's forum.
        EngineUrls.setServiceBaseUrl(server.url());
        Forum.User alice = forum.addUser("alice", "pass");
        int engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id;
        forum.addTopic(engines, alice.id, "Quiet", "q");
        Forum.Topic busy = forum.addTopic(engines, alice.id, "Busy", "b");
        // The one reply gives Busy more replies than Quiet, so Busy ranks first.
        forum.addPost(busy.id, alice.id, "reply");
        // as the feed's trending card opens it (FeedFragment.onAction)
        Intent intent = new Intent(app, SeeMorePopularActivity.class).putExtra("type", 2);
        SeeMorePopularActivity activity = Robolectric.buildActivity(SeeMorePopularActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> {
            // The list is laid out again on each poll, so rows that arrived since the last check
            // become children.
            layOut(list, 2000);
            return texts(list, R.id.card_title_content_layout_titleview).equals(List.of("Busy", "Quiet"));
        });

        // the card loads the forum's status itself (ThreadOpener), then opens the thread
        list.getChildAt(0).performClick();
        // peekNextStartedActivity does not take the intent, so getNextStartedActivity below still
        // returns it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        // The thread params carry the topic id as a string.
        OpenThreadBuilder$ThreadParams params = thread.getParcelableExtra("forum_thread_params");
        assertEquals(String.valueOf(busy.id), params.topicId);
    }
}
