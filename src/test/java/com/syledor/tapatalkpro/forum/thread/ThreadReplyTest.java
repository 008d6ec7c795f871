/*
 * Checks that the thread screen's reply button passes the right topic to the composer. topic()
 * seeds a category, a sub-forum and a topic by one member, then logs a second member in. open()
 * starts the thread and waits until its single post has loaded. The test then follows the intent
 * the button started into the composer screen.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** A member replies to a topic from its thread screen. */
@RunWith(AppTestRunner.class)
public class ThreadReplyTest extends ForumServerTest {

    @Test
    public void replyingOpensTheComposerForTheTopic() throws Exception {
        Forum.Topic oil = topic();
        ThreadActivity thread = open(oil);

        // The reply button sits on the thread screen itself, not in a menu.
        thread.findViewById(R.id.thread_reply).performClick();

        Intent opened = shadowOf(thread).getNextStartedActivity();
        // The composer receives the topic id as a string extra under topicid, so the number is
        // compared in its string form.
        assertEquals(String.valueOf(oil.id), opened.getStringExtra("topicid"));
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, opened).setup().get();
        // A reply started from this button opens with an empty body field.
        assertEquals("", ((TextView) composer.findViewById(R.id.topic_content)).getText().toString());
    }

    /** alice's topic, with bob signed in. */
    private Forum.Topic topic() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        // The login happens after the topic exists and uses a different account, so the signed-in
        // member is not the topic's author.
        logIn(forum.addUser("bob", "pass"), "pass");
        return oil;
    }

    private ThreadActivity open(Forum.Topic topic) throws Exception {
        ThreadActivity thread = ThreadActivityTest.openThread(forumStatus, topic);
        // Exactly one post means the topic's opening post has loaded, so the reply button acts on
        // a loaded thread.
        idleUntil(() -> ThreadActivityTest.fragment(thread).postMap.size() == 1);
        return thread;
    }
}
