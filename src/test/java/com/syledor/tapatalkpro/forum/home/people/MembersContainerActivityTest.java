/*
 * Checks the Members screen against the stub forum. Each test seeds users and loads the forum's
 * status into AppSession through loginForum, so the screen starts as it would once the forum is
 * open. It then builds MembersContainerActivity with the forum's service id. The test waits until
 * rowTexts, which lays out the fragment's list and reads every row, shows the expected names or
 * the status row's message.
 */
package com.syledor.tapatalkpro.forum.home.people;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.members.MemberListFragment;
import app.members.PersonViewHolder;
import app.test.AppTestRunner;
import app.util.AppSession;
import rx.observers.TestSubscriber;
import stub.forum.Forum;

/** The side menu's Members screen lists the forum's members, as the app opens it. */
@RunWith(AppTestRunner.class)
public class MembersContainerActivityTest extends ForumServerTest {

    /** The screen for the forum, whose status (get_config) the session holds as after loading. */
    private MembersContainerActivity open() throws InterruptedException {
        // Split into two steps so a test can change the server, as the unreachable-forum test
        // does, between loading the status and starting the screen.
        loadStatus();
        return start();
    }

    private void loadStatus() throws InterruptedException {
        TestSubscriber<ForumStatus> loaded = new TestSubscriber<>();
        AppSession.AppSessionHolder.instance.loginForum(app, forumAccount()).subscribe(loaded);
        // await blocks until the TestSubscriber has received the loginForum result, so the status
        // is in the session before the screen starts.
        await(loaded);
    }

    private MembersContainerActivity start() {
        Intent intent = new Intent(app, MembersContainerActivity.class).putExtra("melvodex_forum_id", forum.serviceId());
        return Robolectric.buildActivity(MembersContainerActivity.class, intent).setup().get();
    }

    @Test
    public void theForumsMembersAreListedByName() throws Exception {
        forum.addUser("carol", "c");
        forum.addUser("alice", "a");
        forum.addUser("bob", "b");
        // dave is left unapproved, so he is missing from the expected list.
        forum.setApproved(forum.addUser("dave", "d").id, false);

        MembersContainerActivity activity = open();
        List<String> expected = Arrays.asList("alice", "bob", "carol");
        idleUntil(() -> rowTexts(activity).equals(expected));

        assertEquals(expected, rowTexts(activity));
    }

    @Test
    public void aForumThatListsNoMembersShowsTheUsersOnline() throws Exception {
        // With the member list turned off, only users with an open session are expected, so only
        // alice, whose session is opened below, appears.
        forum.setMemberList(false);
        Forum.User alice = forum.addUser("alice", "a");
        forum.addUser("bob", "b");
        forum.openSession(alice.id);

        MembersContainerActivity activity = open();
        List<String> expected = Arrays.asList("alice");
        idleUntil(() -> rowTexts(activity).equals(expected));

        assertEquals(expected, rowTexts(activity));
    }

    @Test
    public void theNextPageLoadsWhenTheListIsScrolledToItsEnd() throws Exception {
        List<String> expected = new ArrayList<>();
        // Twelve users, user10 to user21, so they arrive as a first page of 10 and a second page
        // of 2.
        for (int i = 10; i < 22; i++) {
            forum.addUser("user" + i, "p");
            expected.add("user" + i);
        }

        MembersContainerActivity activity = open();
        idleUntil(() -> rowTexts(activity).size() == 10);
        RecyclerView list = ((MemberListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).recyclerView;
        // The list is shortened to 300 pixels and scrolled far past its end so that it reaches its
        // last row and asks for the next page.
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 100000);
        idleUntil(() -> rowTexts(activity).equals(expected));

        assertEquals(expected, rowTexts(activity));
    }

    @Test
    public void aForumThatCannotBeReachedShowsNoResults() throws Exception {
        forum.addUser("alice", "a");
        loadStatus();
        // The server stops after the status has loaded, so only the screen's own member request
        // fails; the status row then shows no_results_normal.
        server.stop();
        MembersContainerActivity activity = start();

        List<String> expected = Arrays.asList(app.getString(R.string.no_results_normal));
        idleUntil(() -> rowTexts(activity).equals(expected));

        assertEquals(expected, rowTexts(activity));
    }

    /** The user names on the list's rows, or the status row's message. */
    private static List<String> rowTexts(MembersContainerActivity activity) {
        List<String> texts = new ArrayList<>();
        MemberListFragment fragment =
                (MemberListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Returns an empty list before the fragment or its view exists, so idleUntil simply keeps
        // waiting.
        if (fragment == null || fragment.getView() == null) return texts;
        RecyclerView list = fragment.recyclerView;
        list.measure(0, 0);
        // Laid out 100000 pixels high so that every bound row is a child view, not only the rows a
        // screen's height would hold.
        list.layout(0, 0, 480, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof PersonViewHolder) {
                texts.add(((PersonViewHolder) holder).getUsername().getText().toString());
            } else {
                // A row that is not a person contributes its message_text, if it has one; rows
                // without that view add nothing.
                TextView message = holder.itemView.findViewById(R.id.message_text);
                if (message != null) texts.add(message.getText().toString());
            }
        }
        return texts;
    }
}
