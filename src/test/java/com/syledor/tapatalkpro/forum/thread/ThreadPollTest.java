/*
 * Drives a poll vote from a thread screen against the stub forum. A member who did not write the
 * topic logs in, opens it and taps the poll view to start the poll screen. The member then picks
 * the second option and confirms with the first menu item. The row helper lays out the poll
 * screen's list and reads one row's label, so the test can check the label with its count as well
 * as the vote the stub forum recorded.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import stub.forum.Forum;

/** A member votes in a topic's poll from its thread screen and sees the count. */
@RunWith(AppTestRunner.class)
public class ThreadPollTest extends ForumServerTest {

    @Test
    public void aMemberVotesInThePollAndSeesTheCount() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Which oil?", "Vote please");
        forum.addPoll(oil.id, "5W-30", "10W-40");
        logIn(bob, "secret");

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        // The poll view only becomes visible once the thread has loaded the topic's poll, so the
        // click has to wait for it.
        idleUntil(() -> fragment.pollView.getVisibility() == View.VISIBLE);
        fragment.pollView.performClick();
        // Robolectric does not start the next activity by itself, so the intent recorded by the
        // click is built into a running poll screen here.
        ThreadPollActivity poll = Robolectric.buildActivity(ThreadPollActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The adapter holds a loading placeholder item until the poll arrives, and rows read
        // before it is gone would not be the options.
        idleUntil(() -> !poll.pollAdapter.getItems().contains("melvodex_loading"));
        assertEquals("10W-40 (0)", row(poll, 1).getText().toString());

        // Tapping row 1 picks the second option, and the first menu item sends the vote.
        row(poll, 1).performClick();
        shadowOf(poll).clickMenuItem(0);

        // The count in the label changes only after the vote has gone to the forum and back, so
        // the test waits on the text. The untouched first option staying at 0 shows that the vote
        // went to one option only.
        idleUntil(() -> row(poll, 1).getText().toString().equals("10W-40 (1)"));
        assertEquals(1, forum.votes(oil.id, 1));
        assertEquals("5W-30 (0)", row(poll, 0).getText().toString());
    }

    private static TextView row(ThreadPollActivity poll, int position) {
        RecyclerView list = poll.recyclerView;
        // Without a layout pass the list has no view holders and findViewHolderForAdapterPosition
        // returns null.
        layOut(list, 2000);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }
}
