/*
 * Checks paging of a long topic on the thread screen. The test expects ten posts per page and a
 * counter showing the first shown post's number over the total. It checks that the last-post and
 * first-post buttons switch pages, and that the counter's jump list offers ranges of ten whose
 * last range ends at the final post. Picking a range loads that page. texts() reads post contents
 * from the adapter's items rather than from laid-out rows, so it sees every post on the page.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.PostData;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import stub.forum.Forum;

/** A member moves through a topic of three pages with the thread screen's page control and its jump list. */
@RunWith(AppTestRunner.class)
public class ThreadPagesTest extends ForumServerTest {

    @Test
    public void aMemberMovesToTheLastPageAndBack() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "post 1");
        // With the opening post this makes 25 posts, giving pages 1-10, 11-20 and 21-25.
        for (int i = 2; i <= 25; i++) forum.addPost(oil.id, alice.id, "post " + i);
        logIn(bob, "secret");

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        // The first page holds ten posts.
        idleUntil(() -> fragment.postMap.size() == 10);
        TextView number = screen.findViewById(R.id.post_num_text);
        // The counter shows the first shown post, 1, over the 25 posts.
        assertEquals("1/25", number.getText().toString());

        screen.findViewById(R.id.view_last_post_btn).performClick();
        // The last page holds posts 21 to 25, which is five.
        idleUntil(() -> fragment.postMap.size() == 5);
        assertEquals("21/25", number.getText().toString());
        assertEquals(List.of("post 21", "post 22", "post 23", "post 24", "post 25"), texts(fragment));

        screen.findViewById(R.id.view_first_post_btn).performClick();
        idleUntil(() -> fragment.postMap.size() == 10);
        assertEquals("1/25", number.getText().toString());
        assertEquals("post 1", texts(fragment).get(0));
    }

    @Test
    public void theJumpListsLastRangeEndsAtTheLastPost() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "post 1");
        // With 27 posts the last range is 21-27, not a full 21-30.
        for (int i = 2; i <= 27; i++) forum.addPost(oil.id, alice.id, "post " + i);
        visitAsGuest();
        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        idleUntil(() -> fragment.postMap.size() == 10);

        // Tapping the counter opens the jump list as a framework AlertDialog, not an AppCompat
        // one.
        screen.findViewById(R.id.post_num_text).performClick();
        ListView ranges = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < ranges.getAdapter().getCount(); i++) shown.add(ranges.getAdapter().getItem(i));
        assertEquals(List.of("1-10", "11-20", "21-27"), shown);
        // Position 2 is the range "21-27". A null view is enough for performItemClick here.
        ranges.performItemClick(null, 2, 2);

        idleUntil(() -> texts(fragment).contains("post 27"));
        // The jumped-to page starts at post 21.
        assertEquals("post 21", texts(fragment).get(0));
    }

    private static List<String> texts(ThreadFragment fragment) {
        List<String> texts = new ArrayList<>();
        for (Object item : fragment.postAdapter.getItems()) {
            // Only PostData items are taken, so any other adapter entries are skipped and posts
            // keep their adapter order.
            if (item instanceof PostData) texts.add(((PostData) item).getContent());
        }
        return texts;
    }
}
