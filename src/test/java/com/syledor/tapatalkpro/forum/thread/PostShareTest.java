package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import app.util.AppSession;
import stub.forum.Forum;

/** A member shares a post's link from the thread screen. */
@RunWith(AppTestRunner.class)
public class PostShareTest extends ForumServerTest {

    @Test
    public void aMemberSharesAPostsLink() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.Topic oil = forum.addTopic(forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id,
                alice.id, "Oil change", "Which oil?");
        Forum.Post reply = forum.addPost(oil.id, alice.id, "5W-30 is fine");
        signIn(alice);
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        idleUntil(() -> fragment.postMap.size() == 2);

        RecyclerView list = fragment.recyclerView;
        layOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.post_content);
            if (text != null && text.getText().toString().equals(reply.text)) {
                list.getChildAt(i).findViewById(R.id.post_share).performClick();
            }
        }

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Oil change\n" + server.url().replaceAll("/$", "") + "/viewtopic.php?t=" + oil.id + "&p=" + reply.id,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
