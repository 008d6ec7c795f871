/*
 * Opens a topic's thread screen the way the sub-forum screen opens a tapped topic, and checks the
 * listed posts and the breadcrumb path. It also provides openThread and fragment, which the other
 * thread tests in this package use to reach the screen and its ThreadFragment. openThread fills a
 * Topic model from the stub topic and has ThreadOpener start the screen from a bare host activity.
 * It then builds ThreadActivity from the recorded intent. posts() and breadcrumb() lay the list
 * out and read the text views of its rows.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.links.ThreadOpener;
import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import stub.forum.Forum;

/** A topic opened as the sub-forum screen opens it shows the thread screen with the topic's posts. */
@RunWith(AppTestRunner.class)
public class ThreadActivityTest extends ForumServerTest {

    @Test
    public void anOpenedTopicListsItsPosts() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        forum.addPost(oil.id, bob.id, "5W-30 is fine");
        visitAsGuest();

        ThreadActivity screen = openThread(forumStatus, oil);
        // The two rows are the opening post and the one reply.
        idleUntil(() -> posts(screen).size() == 2);

        // Rows come in thread order, each shown as "author: text".
        assertEquals(Arrays.asList("alice: Which oil?", "bob: 5W-30 is fine"), posts(screen));
    }

    @Test
    public void theBreadcrumbShowsTheTopicsSubForumPath() throws Exception {
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        // Diesel sits one level below Engines, which sits below the Cars category.
        Forum.SubForum diesel = forum.addSubForum(engines.id, "Diesel", "");
        Forum.Topic plugs = forum.addTopic(diesel.id, forum.addUser("alice", "pass").id, "Glow plugs", "Which brand?");
        visitAsGuest();

        ThreadActivity screen = openThread(forumStatus, plugs);
        // Four names are expected: the forum's own name followed by the three levels above the
        // topic.
        idleUntil(() -> breadcrumb(screen).size() == 4);

        assertEquals(Arrays.asList(forumStatus.melvodexForum.getName(), "Cars", "Engines", "Diesel"), breadcrumb(screen));
    }

    /** Opens the topic's thread screen as the sub-forum screen opens a tapped topic. */
    static ThreadActivity openThread(ForumStatus forumStatus, Forum.Topic forumTopic) {
        // Only the id, title and forum id are set, each as a string because the model takes
        // strings.
        Topic topic = new Topic();
        topic.setId(String.valueOf(forumTopic.id));
        topic.setTitle(forumTopic.title);
        topic.setForumId(String.valueOf(forumTopic.forumId));
        // A bare Activity acts as the screen that launches the thread.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ThreadOpener.openTopic(list, topic, forumStatus, "subforum", 0);
        // Robolectric records the intent instead of starting it, and getNextStartedActivity
        // removes it from the record.
        Intent opened = shadowOf(list).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // before the method returns.
        return Robolectric.buildActivity(ThreadActivity.class, opened).setup().get();
    }

    static ThreadFragment fragment(ThreadActivity screen) {
        // The thread's fragment lives in the fl_content container, and the cast fails if another
        // fragment is there.
        return (ThreadFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The names that the thread's breadcrumb row shows. */
    private static List<String> breadcrumb(ThreadActivity screen) {
        RecyclerView list = fragment(screen).recyclerView;
        layOut(list, 2000);
        // Only row 0 is read, and the result is empty until the list has any row, which lets
        // idleUntil poll.
        return list.getChildCount() == 0 ? new ArrayList<>() : texts((ViewGroup) list.getChildAt(0), R.id.forum_describe);
    }

    /** The post rows that the thread's list shows, as "author: text". */
    private static List<String> posts(ThreadActivity screen) {
        List<String> shown = new ArrayList<>();
        RecyclerView list = fragment(screen).recyclerView;
        layOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView author = list.getChildAt(i).findViewById(R.id.post_author);
            TextView text = list.getChildAt(i).findViewById(R.id.post_content);
            // Rows without a post_author view, such as the breadcrumb, are skipped. A row that has
            // an author is expected to have post_content too.
            if (author != null) shown.add(author.getText() + ": " + text.getText());
        }
        return shown;
    }
}
