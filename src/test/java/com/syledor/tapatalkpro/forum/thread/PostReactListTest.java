/*
 * Checks that tapping a post's likes line opens the reactions screen, whose first tab lists who
 * liked the post and whose thank tab lists who thanked it. The test gives the opening post two
 * likes and one thank, logs in, and waits until the thread shows "2 likes". It then builds the
 * reactions activity from the intent the thread screen started. names() reads the user names of
 * the pager page currently shown, and returns an empty list until that page exists so the polls
 * can keep waiting.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.forum.thread.react.PostReactListContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** A member opens who reacted to a post from its likes line and sees who liked it, and who thanked it. */
@RunWith(AppTestRunner.class)
public class PostReactListTest extends ForumServerTest {

    @Test
    public void aMemberSeesWhoLikedAndWhoThankedAPost() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.User carol = forum.addUser("carol", "secret");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Which oil?", "5W-30 it is");
        // In a topic without replies the last post is the opening post that addTopic stored.
        int postId = oil.lastPost().id;
        // Two likes and one thank, with the second user giving both, produce "2 likes" on the
        // post, two names on the like tab and one on the thank tab.
        forum.react(postId, bob.id, "like");
        forum.react(postId, carol.id, "like");
        forum.react(postId, carol.id, "thank");
        logIn(bob, "secret");
        signInToService(7);

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        RecyclerView posts = ThreadActivityTest.fragment(screen).recyclerView;
        // laidOut lays the list out again on every poll, so rows bound after loading are seen.
        idleUntil(() -> texts(laidOut(posts), R.id.post_likes).contains("2 likes"));
        TextView likes = posts.getChildAt(1).findViewById(R.id.post_likes); // row 0 is the breadcrumb
        likes.performClick();
        // Robolectric records the started intent instead of launching it, so the reactions
        // activity is built from that intent.
        PostReactListContainerActivity reactions = Robolectric.buildActivity(PostReactListContainerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();

        // The like tab lists the likers in the order they reacted.
        idleUntil(() -> names(reactions).equals(Arrays.asList("bob", "carol")));
        assertEquals(View.VISIBLE, reactions.binding.thankTab.getVisibility());
        // Tapping the thank tab changes the pager's current page, which names() then reads.
        reactions.binding.thankTab.performClick();
        idleUntil(() -> names(reactions).equals(Arrays.asList("carol")));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Returns the same list after laying it out 2000 pixels tall, so the call can be nested in
        // texts().
        layOut(list, 2000);
        return list;
    }

    /** The user names that the shown page of the reactions pager lists (none before the page is there). */
    private static List<String> names(PostReactListContainerActivity reactions) {
        // The tag "f" plus the position is the tag FragmentStateAdapter gives a page fragment when
        // item ids equal positions.
        Fragment page = reactions.getSupportFragmentManager()
                .findFragmentByTag("f" + reactions.binding.viewPager.getCurrentItem());
        // Before the page fragment or its view exists, an empty list lets idleUntil keep polling
        // instead of failing on null.
        if (page == null || page.getView() == null) return Collections.emptyList();
        return texts(laidOut(page.getView().findViewById(R.id.recycler_view)), R.id.person_item_username);
    }
}
