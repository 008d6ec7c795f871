package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import app.util.AppSession;
import stub.forum.Forum;

/** A moderator moves a topic to another sub-forum, or merges it into another topic, on ModerateActivity. */
@RunWith(AppTestRunner.class)
public class ModerateActivityTest extends ForumServerTest {

    @Test
    public void aModeratorMovesTheTopicFromItsMenuToAnotherSubForum() throws Exception {
        Forum.User mod = forum.addUser("mod", "secret");
        forum.setUserType(mod.id, "mod");
        int cars = forum.addCategory("Cars", "").id;
        Forum.SubForum engines = forum.addSubForum(cars, "Engines", "");
        Forum.SubForum gearboxes = forum.addSubForum(cars, "Gearboxes", "");
        Forum.Topic oil = forum.addTopic(engines.id, mod.id, "Gear oil", "Which oil for the gearbox?");
        signIn(mod);
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        idleUntil(() -> fragment.topic.isCanMove());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.topic_moderate));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (screen.getString(R.string.move).equals(items.getAdapter().getItem(i))) items.performItemClick(null, i, i);
        }
        ModerateActivity moderate = Robolectric.buildActivity(ModerateActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ListView forums = list(moderate);
        idleUntil(() -> forums.getAdapter().getCount() == 1);
        assertEquals("Gearboxes", forums.getAdapter().getItem(0));
        forums.performItemClick(null, 0, 0);

        idleUntil(moderate::isFinishing);
        assertEquals(gearboxes.id, forum.topic(oil.id).forumId);
        assertEquals(Activity.RESULT_OK, shadowOf(moderate).getResultCode());
    }

    @Test
    public void aModeratorMergesATopicIntoAnother() throws Exception {
        Forum.User mod = forum.addUser("mod", "secret");
        forum.setUserType(mod.id, "mod");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, mod.id, "Oil", "Which oil?");
        Forum.Topic oils = forum.addTopic(engines.id, mod.id, "Oils", "Oil brands");
        signIn(mod);
        AppSession.AppSessionHolder.instance.setForum(forumStatus);
        Topic topic = new Topic();
        topic.setId(String.valueOf(oil.id));
        topic.setTitle(oil.title);
        topic.setForumId(String.valueOf(engines.id));
        Intent intent = new Intent(app, ModerateActivity.class).putExtra("melvodex_forum_id", forumStatus.getId())
                .putExtra("topic", topic).putExtra("select_forum_action", 4);
        ModerateActivity moderate = Robolectric.buildActivity(ModerateActivity.class, intent).setup().get();
        ListView topics = list(moderate);
        idleUntil(() -> topics.getAdapter().getCount() == 1);
        assertEquals("Oils", topics.getAdapter().getItem(0));
        topics.performItemClick(null, 0, 0);

        idleUntil(() -> forum.topic(oil.id) == null);
        assertEquals(2, forum.posts(oils.id).size());
        assertNull(forum.topic(oil.id));
    }

    private static ListView list(ModerateActivity moderate) {
        return (ListView) ((android.view.ViewGroup) moderate.findViewById(android.R.id.content)).getChildAt(0);
    }
}
