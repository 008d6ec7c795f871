/*
 * Checks that a long post is shown clipped on the thread screen and grows when its expand arrow is
 * tapped. postRow lays the list out and returns the first row with a post_body, or null so that
 * idleUntil can wait for the posts to load. The list is laid out again after the click, because
 * the row's new height is measured only by another layout pass.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** A long post shows cut short on the thread screen until its arrow is tapped. */
@RunWith(AppTestRunner.class)
public class LongPostTest extends ForumServerTest {

    @Test
    public void aLongPostIsCutShortUntilExpanded() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.Topic topic = forum.addTopic(forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id,
                alice.id, "Rebuild log", "Day 1<br>".repeat(200));
        visitAsGuest();
        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, topic);
        RecyclerView list = ThreadActivityTest.fragment(screen).recyclerView;
        idleUntil(() -> postRow(list) != null);
        View row = postRow(list);
        View body = row.findViewById(R.id.post_body);
        View expand = row.findViewById(R.id.post_expand);
        // A tall layout gives the row room, so a body height equal to the collapsed height comes
        // from the clipping and not from a short list.
        layOut(list, 20000);
        int cutHeight = screen.getResources().getDimensionPixelSize(R.dimen.post_collapsed_height);
        // While collapsed, the body is exactly post_collapsed_height pixels tall.
        assertEquals(cutHeight, body.getHeight());
        assertEquals(View.VISIBLE, expand.getVisibility());

        expand.performClick();
        // Lays the list out again so the height change from the click is measured.
        layOut(list, 20000);

        assertTrue(body.getHeight() > cutHeight);
        assertEquals(View.GONE, expand.getVisibility());
    }

    /** The first laid-out row that shows a post, or null while none does. */
    private static View postRow(RecyclerView list) {
        layOut(list, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.post_body) != null) return list.getChildAt(i);
        }
        return null;
    }
}
