package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.links.ThreadOpener;
import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import app.util.AppSession;
import stub.forum.Forum;

/** A member follows a topic from its thread screen. */
@RunWith(AppTestRunner.class)
public class ThreadFollowTest extends ForumServerTest {

    @Test
    public void aMemberFollowsTheTopicFromItsThreadScreen() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        signIn(bob);
        AppSession.AppSessionHolder.instance.setForum(forumStatus);

        Topic topic = new Topic();
        topic.setId(String.valueOf(oil.id));
        topic.setTitle("Oil change");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ThreadOpener.openTopic(list, topic, forumStatus, "subforum", 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class, opened).setup().get();
        ThreadFragment fragment = (ThreadFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        idleUntil(() -> !fragment.postMap.isEmpty());

        TextView follow = screen.findViewById(R.id.thread_follow);
        assertEquals(screen.getString(R.string.follow), follow.getText().toString());
        follow.performClick();

        idleUntil(() -> forum.isSubscribed(bob.id, oil.id));
        assertEquals(screen.getString(R.string.following), follow.getText().toString());
    }
}
