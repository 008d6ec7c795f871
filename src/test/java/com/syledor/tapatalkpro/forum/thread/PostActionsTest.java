/*
 * Checks two per-post actions on the thread screen: sharing a reply's link and editing the reply
 * through the composer. The @Before method creates a topic with a reply by alice, signs her in and
 * opens the thread. It then waits until the fragment's postMap holds both posts, so each test
 * starts from a loaded list. The row helper finds the reply's row by its text, and each test uses
 * that row at once.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import stub.forum.Forum;

/** A member shares a post's link and edits a post of theirs from the thread screen. */
@RunWith(AppTestRunner.class)
public class PostActionsTest extends ForumServerTest {
    /**
     * Set in open before each test; oil and reply also supply the ids and text the tests check
     * against.
     */
    private Forum.Topic oil;
    private Forum.Post reply;
    private ThreadActivity screen;

    @Before
    public void open() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        oil = forum.addTopic(forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id,
                alice.id, "Oil change", "Which oil?");
        reply = forum.addPost(oil.id, alice.id, "5W-30 is fine");
        logIn(alice, "pass");
        screen = ThreadActivityTest.openThread(forumStatus, oil);
        // The two entries are the topic's opening post and the reply.
        idleUntil(() -> ThreadActivityTest.fragment(screen).postMap.size() == 2);
    }

    @Test
    public void aMemberSharesAPostsLink() {
        row().findViewById(R.id.post_share).performClick();

        // The started activity is a chooser, and the share intent itself sits in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is the topic title, a newline, then the server URL with one trailing
        // slash removed, followed by the viewtopic path with the topic and post ids, for example
        // t=3&p=7 for topic 3 and post 7.
        assertEquals("Oil change\n" + server.url().replaceAll("/$", "") + "/viewtopic.php?t=" + oil.id + "&p=" + reply.id,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aMemberEditsTheirPostFromItsMenu() throws Exception {
        row().findViewById(R.id.post_menu).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the menu's first entry, using a view built by the adapter; the test expects that
        // entry to be edit.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // The composer is started asynchronously, so the test waits for its intent before building
        // it.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView content = composer.findViewById(R.id.topic_content);
        assertEquals("5W-30 is fine", content.getText().toString());
        content.setText("0W-20 is better");
        // Calls send directly rather than going through the menu.
        composer.send();

        // Waits until the server's copy of the reply carries the new text.
        idleUntil(() -> "0W-20 is better".equals(forum.post(reply.id).text));
    }

    /** The list's row showing the reply. */
    private View row() {
        RecyclerView list = ThreadActivityTest.fragment(screen).recyclerView;
        layOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.post_content);
            // Matches on the reply's text; the opening post's text differs, which keeps its row
            // out.
            if (text != null && text.getText().toString().equals(reply.text)) return list.getChildAt(i);
        }
        // Throws instead of returning null, because callers use the row at once.
        throw new AssertionError("no row for " + reply.text);
    }
}
