package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.PostData;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import app.forum.AppUtils;
import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import app.util.AppSession;
import stub.forum.Forum;

/** A member replies to a topic with a post quoted, from the topic's thread screen; the reply is in the thread. */
@RunWith(AppTestRunner.class)
public class ReplyFromThreadTest extends ForumServerTest {

    @Test
    public void aReplyWithAQuoteIsListedInTheThread() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        signIn(forum.addUser("bob", "pass"));
        forumStatus.setLogin(true);
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
        ThreadActivity thread = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment f = ThreadActivityTest.fragment(thread);
        idleUntil(() -> f.postAdapter.getItems().size() == 1);

        // the composer as the post menu's quote opens it with the forum's quote of the post
        String quote = "[quote name=\"alice\"]Which oil?[/quote]\n";
        AppUtils.startCreateTopic(f.activity, f.forumStatus, f.topic, "Re: Oil change", quote, 0, f.topic.isCanUpload());
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class,
                shadowOf(thread).getNextStartedActivity()).setup().get();
        TextView content = composer.findViewById(R.id.topic_content);
        assertEquals(quote, content.getText().toString());
        content.append("5W-30");
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        idleUntil(composer::isFinishing);

        ThreadFragment reopened = ThreadActivityTest.fragment(ThreadActivityTest.openThread(forumStatus, oil));
        idleUntil(() -> reopened.postAdapter.getItems().size() == 2);
        List<Object> posts = reopened.postAdapter.getItems();
        assertTrue(((PostData) posts.get(1)).getContent().contains("5W-30"));
        assertEquals(quote + "5W-30", forum.posts(oil.id).get(1).text);
    }
}
