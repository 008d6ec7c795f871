/*
 * Checks two moderator actions reached through the topic's moderate menu: a move and a merge. In
 * each test a user given the mod type signs in, opens the thread and waits until the loaded topic
 * allows the action. The test then picks the action's entry in the moderate dialog by its string
 * and builds ModerateActivity from the intent the thread started for a result. The list helper
 * reads that activity's ListView as the first child of its content view. The final checks read the
 * result back from the stub forum: the topic's new sub-forum, or its absence and the target
 * topic's post count.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.links.ThreadOpener;
import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import stub.forum.Forum;

/** A moderator moves a topic to another sub-forum, or merges it into another topic, from the topic's menu on ModerateActivity. */
@RunWith(AppTestRunner.class)
public class ModerateActivityTest extends ForumServerTest {

    @Test
    public void aModeratorMovesTheTopicFromItsMenuToAnotherSubForum() throws Exception {
        Forum.User mod = forum.addUser("mod", "secret");
        // Gives mod the moderator type on the stub forum; the waits below then expect the loaded
        // topic to allow the action.
        forum.setUserType(mod.id, "mod");
        int cars = forum.addCategory("Cars", "").id;
        Forum.SubForum engines = forum.addSubForum(cars, "Engines", "");
        Forum.SubForum gearboxes = forum.addSubForum(cars, "Gearboxes", "");
        Forum.Topic oil = forum.addTopic(engines.id, mod.id, "Gear oil", "Which oil for the gearbox?");
        logIn(mod, "secret");
        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        // The menu entry depends on the loaded topic, so the test waits until the topic reports
        // that it may be moved.
        idleUntil(() -> fragment.topic.isCanMove());

        // The assertion requires the activity to report the moderate item as handled.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.topic_moderate));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Finds the entry by its move text rather than by a fixed position, then clicks it by
        // index with no view.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (screen.getString(R.string.move).equals(items.getAdapter().getItem(i))) items.performItemClick(null, i, i);
        }
        ModerateActivity moderate = Robolectric.buildActivity(ModerateActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ListView forums = list(moderate);
        // The topic's own sub-forum, Engines, is not offered, so the list settles at one entry,
        // Gearboxes.
        idleUntil(() -> forums.getAdapter().getCount() == 1);
        assertEquals("Gearboxes", forums.getAdapter().getItem(0));
        forums.performItemClick(null, 0, 0);

        idleUntil(moderate::isFinishing);
        assertEquals(gearboxes.id, forum.topic(oil.id).forumId);
        // After the move, the activity finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(moderate).getResultCode());
    }

    @Test
    public void aModeratorMergesATopicIntoAnotherFromItsMenu() throws Exception {
        Forum.User mod = forum.addUser("mod", "secret");
        forum.setUserType(mod.id, "mod");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, mod.id, "Oil", "Which oil?");
        Forum.Topic oils = forum.addTopic(engines.id, mod.id, "Oils", "Oil brands");
        logIn(mod, "secret");
        // as the sub-forum screen opens a topic of its list when the list holds other topics
        Topic topic = new Topic();
        // Only the id, title, forum id and merge flag are set; the merge entry is expected to be
        // offered because of this flag.
        topic.setId(String.valueOf(oil.id));
        topic.setTitle(oil.title);
        topic.setForumId(String.valueOf(engines.id));
        topic.isShowMergeTopic = true;
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the topic with the "subforum" source and 0 as given; the intent it starts is used
        // to build the thread screen below.
        ThreadOpener.openTopic(list, topic, forumStatus, "subforum", 0);
        ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        idleUntil(() -> fragment.topic.isCanMerge());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.topic_moderate));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (screen.getString(R.string.moderation_topic_dialog_merge).equals(items.getAdapter().getItem(i))) items.performItemClick(null, i, i);
        }
        ModerateActivity moderate = Robolectric.buildActivity(ModerateActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ListView topics = list(moderate);
        // The merge list offers the other topic of the sub-forum, not the one being merged.
        idleUntil(() -> topics.getAdapter().getCount() == 1);
        assertEquals("Oils", topics.getAdapter().getItem(0));
        topics.performItemClick(null, 0, 0);

        // The merged topic disappears from the stub forum, and its post joins Oils, giving it two
        // posts.
        idleUntil(() -> forum.topic(oil.id) == null);
        assertEquals(2, forum.posts(oils.id).size());
    }

    private static ListView list(ModerateActivity moderate) {
        // The moderate list has no view id, so it is read as the first child of the content view.
        return (ListView) ((android.view.ViewGroup) moderate.findViewById(android.R.id.content)).getChildAt(0);
    }
}
