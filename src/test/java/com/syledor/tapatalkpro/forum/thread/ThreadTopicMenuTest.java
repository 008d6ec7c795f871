package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import stub.forum.Forum;

/** A moderator closes or renames a topic, or bans its author, from the thread screen's topic menu. */
@RunWith(AppTestRunner.class)
public class ThreadTopicMenuTest extends ForumServerTest {

    @Test
    public void aModeratorClosesTheTopicFromItsMenu() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User mod = forum.addUser("mod", "secret");
        forum.setUserType(mod.id, "mod");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        logIn(mod, "secret");

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        idleUntil(() -> fragment.topic.isCanClose());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.topic_moderate));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        int close = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (screen.getString(R.string.ForumMenuAdapter_topic_menu_close).equals(items.getAdapter().getItem(i))) close = i;
        }
        items.performItemClick(null, close, close);

        idleUntil(() -> forum.topic(oil.id).closed());
    }

    @Test
    public void aModeratorBansTheTopicsAuthorFromItsMenu() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User mod = forum.addUser("mod", "secret");
        forum.setUserType(mod.id, "mod");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        logIn(mod, "secret");

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        idleUntil(() -> fragment.topic.isCanBan());
        assertTrue(shadowOf(screen).clickMenuItem(R.id.topic_moderate));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int ban = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if ("Ban alice".equals(items.getAdapter().getItem(i))) ban = i;
        }
        items.performItemClick(null, ban, ban);
        BanUserActivity banScreen = Robolectric.buildActivity(BanUserActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) banScreen.findViewById(R.id.banuser_reason)).setText("spam");
        shadowOf(banScreen).clickMenuItem(0);

        idleUntil(() -> forum.user(alice.id).banned());
    }

    @Test
    public void aModeratorRenamesTheTopicFromItsMenu() throws Exception {
        Forum.User mod = forum.addUser("mod", "secret");
        forum.setUserType(mod.id, "mod");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, forum.addUser("alice", "pass").id, "Oil change", "Which oil?");
        logIn(mod, "secret");

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        idleUntil(() -> fragment.topic.isCanRename());
        assertTrue(shadowOf(screen).clickMenuItem(R.id.topic_moderate));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (screen.getString(R.string.rename_topic).equals(items.getAdapter().getItem(i))) items.performItemClick(null, i, i);
        }
        EditTitlePrefixActivity rename = Robolectric.buildActivity(EditTitlePrefixActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("Oil change", rename.titleEdit.getText().toString());
        rename.titleEdit.setText("Oil grades");
        shadowOf(rename).clickMenuItem(0);

        idleUntil(() -> "Oil grades".equals(forum.topic(oil.id).title));
    }
}
