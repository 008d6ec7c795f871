/*
 * Checks quoting from the thread screen from end to end. Tapping the opening post's quote button
 * must start the composer with a "Re:" title and the quoted text as BBCode. The test appends an
 * answer and sends it, and the reply must then be listed in a newly opened thread and stored word
 * for word on the stub. The composer is built from the captured intent, and sending is done
 * through its options item handler.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import stub.forum.Forum;

/** A member quotes a post from the topic's thread screen and sends the reply; the reply is in the thread. */
@RunWith(AppTestRunner.class)
public class ReplyFromThreadTest extends ForumServerTest {

    @Test
    public void aReplyWithAQuoteIsListedInTheThread() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        logIn(forum.addUser("bob", "pass"), "pass");
        ThreadActivity thread = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment f = ThreadActivityTest.fragment(thread);
        // The topic has only its opening post at this point.
        idleUntil(() -> f.postMap.size() == 1);

        RecyclerView list = f.recyclerView;
        // Row 0 is the breadcrumb, so the test polls with a new layout each time until row 1, the
        // opening post, has its quote button.
        idleUntil(() -> {
            layOut(list, 2000);
            return list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.post_quote) != null;
        });
        list.getChildAt(1).findViewById(R.id.post_quote).performClick();
        // The composer may be started after the click returns, so the test waits until an intent
        // is recorded.
        idleUntil(() -> shadowOf(thread).peekNextStartedActivity() != null);
        Intent opened = shadowOf(thread).getNextStartedActivity();
        assertEquals("Re: Oil change", opened.getStringExtra("posttitle"));
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, opened).setup().get();
        TextView content = composer.findViewById(R.id.topic_content);
        // The expected prefill holds the author's name, the quoted post's id, the post text and a
        // trailing newline.
        String quote = "[quote name=\"alice\" post=" + forum.posts(oil.id).get(0).id + "]Which oil?[/quote]\n";
        assertEquals(quote, content.getText().toString());
        content.append("5W-30");
        // A menu item with id 0 is passed to the composer's handler, and the wait on isFinishing
        // confirms that this sent the reply.
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        idleUntil(composer::isFinishing);

        // A fresh thread screen is opened so the reply has to come back from the server and not
        // from the first screen's state.
        ThreadFragment reopened = ThreadActivityTest.fragment(ThreadActivityTest.openThread(forumStatus, oil));
        idleUntil(() -> reopened.postMap.size() == 2);
        // postMap is keyed by the post id as a string. The second stored post is the reply.
        assertTrue(reopened.postMap.get(String.valueOf(forum.posts(oil.id).get(1).id)).getContent().contains("5W-30"));
        // The stub stores the quote and the appended text exactly as composed.
        assertEquals(quote + "5W-30", forum.posts(oil.id).get(1).text);
    }
}
