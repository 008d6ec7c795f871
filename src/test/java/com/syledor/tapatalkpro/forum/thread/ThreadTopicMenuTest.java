/*
 * Tests three moderator actions reached through the thread screen's moderation menu item: closing
 * a topic, banning its author and renaming it. The @Before step seeds a topic by one member and
 * logs in a second account that has the mod user type. tapTopicMenu opens the thread, waits until
 * the loaded topic allows the action, opens the menu's dialog and clicks the entry with the
 * matching label. Each test then finishes the flow on whatever screen that entry starts, and waits
 * until the stub forum's state shows the change.
 */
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

import java.util.function.Predicate;

import org.junit.Before;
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
    /**
     * The topic's author, kept so that the ban test can check that user's state afterwards.
     */
    private Forum.User alice;
    private Forum.Topic oil;

    /** Alice's topic in Engines, and a moderator who logs in. */
    @Before
    public void aModeratorAndAlicesTopic() throws Exception {
        alice = forum.addUser("alice", "pass");
        Forum.User mod = forum.addUser("mod", "secret");
        // The account is given the mod user type so that the forum offers the topic's moderation
        // actions.
        forum.setUserType(mod.id, "mod");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        logIn(mod, "secret");
    }

    @Test
    public void aModeratorClosesTheTopicFromItsMenu() throws Exception {
        // Closing needs no further screen, because the menu entry alone sends the request, so the
        // test only waits for the stub topic to be marked closed.
        tapTopicMenu(Topic::isCanClose, app.getString(R.string.ForumMenuAdapter_topic_menu_close));

        idleUntil(() -> forum.topic(oil.id).closed());
    }

    @Test
    public void aModeratorBansTheTopicsAuthorFromItsMenu() throws Exception {
        // The ban entry's label carries the author's name, so it is given as a literal string
        // rather than taken from a resource.
        ThreadActivity screen = tapTopicMenu(Topic::isCanBan, "Ban alice");
        BanUserActivity banScreen = Robolectric.buildActivity(BanUserActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) banScreen.findViewById(R.id.banuser_reason)).setText("spam");
        shadowOf(banScreen).clickMenuItem(0);

        idleUntil(() -> forum.user(alice.id).banned());
    }

    @Test
    public void aModeratorRenamesTheTopicFromItsMenu() throws Exception {
        ThreadActivity screen = tapTopicMenu(Topic::isCanRename, app.getString(R.string.rename_topic));
        // The rename screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        EditTitlePrefixActivity rename = Robolectric.buildActivity(EditTitlePrefixActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        // The title field starts out filled with the topic's current title, and the test replaces
        // it.
        assertEquals("Oil change", rename.titleEdit.getText().toString());
        rename.titleEdit.setText("Oil grades");
        shadowOf(rename).clickMenuItem(0);

        idleUntil(() -> "Oil grades".equals(forum.topic(oil.id).title));
    }

    /** Opens the topic, waits until the forum offers what the entry does, and taps the topic menu's entry of that label. */
    private ThreadActivity tapTopicMenu(Predicate<Topic> offered, String label) throws InterruptedException {
        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        ThreadFragment fragment = ThreadActivityTest.fragment(screen);
        // The topic's permissions arrive with the loaded topic. Tapping before that would find the
        // entry missing from the menu.
        idleUntil(() -> offered.test(fragment.topic));
        // clickMenuItem returns false when the item is absent, so the assertion fails at once if
        // the screen has no moderation item.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.topic_moderate));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every entry is compared and each match is clicked. If no label matches, nothing is
        // clicked and the later wait on the forum's state is never met.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i))) items.performItemClick(null, i, i);
        }
        return screen;
    }
}
