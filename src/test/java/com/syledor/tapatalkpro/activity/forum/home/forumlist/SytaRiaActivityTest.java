/*
 * Drives the sub-forum screen, SytaRiaActivity, the way a user reaches it. A forum home is built
 * as SlidingMenuActivity for the forum account, the sub-forum's row is tapped, and the started
 * intent is built into the next activity. The tests cover the topic list, marking the sub-forum
 * read as a signed-in member, topic prefixes, and paging back to the last topic after a
 * pull-to-refresh. Each test waits with idleUntil, polling helpers that lay out a RecyclerView and
 * read either its row views or its adapter items. The SytariaFragment holding the list is looked
 * up by the sub-forum's id as its tag.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.norranix.ForumContainerFragment;
import app.util.AppSession;
import rx.observers.TestSubscriber;
import app.test.AppTestRunner;
import app.topic.SytariaFragment;
import stub.forum.Forum;

/** A sub-forum tapped in the forum home opens the sub-forum screen, which lists its topics (with their prefixes) and marks them read. */
@RunWith(AppTestRunner.class)
public class SytaRiaActivityTest extends ForumServerTest {

    @Test
    public void aTappedSubForumOpensItsScreenWhichListsItsTopics() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum cars = forum.addCategory("Cars", "");
        Forum.SubForum engines = forum.addSubForum(cars.id, "Engines", "");
        forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        forum.addTopic(engines.id, alice.id, "Spark plugs", "How often?");

        Intent home = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", forumAccount());
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, home).setup().get();
        // The home loads its list of sub-forums after setup. row returns null until the Engines
        // row is laid out, so the click runs only once that row exists.
        idleUntil(() -> row(activity, "Engines") != null);
        row(activity, "Engines").performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SytaRiaActivity.class.getName(), opened.getComponent().getClassName());
        SytaRiaActivity screen = Robolectric.buildActivity(SytaRiaActivity.class, opened).setup().get();
        List<String> expected = Arrays.asList("Oil change", "Spark plugs");
        String engineId = String.valueOf(engines.id);
        // The fragment's tag is the sub-forum id as a string, and every helper looks it up by this
        // value.
        idleUntil(() -> topicTitles(screen, engineId).size() == 2);

        List<String> shown = topicTitles(screen, engineId);
        // Both lists are compared after sorting, so the order the screen shows does not matter;
        // expected is already in alphabetical order.
        shown.sort(null);
        assertEquals(expected, shown);
    }

    @Test
    public void aMemberMarksTheSubForumReadAndItsTopicsShowRead() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        Forum.Topic plugs = forum.addTopic(engines.id, alice.id, "Spark plugs", "How often?");
        // The account gets the second member's name and password, and the login through
        // AppSession's shared instance is awaited. This way the sub-forum screen built afterwards
        // loads as that member.
        MelvodexForum account = forumAccount();
        account.setUserName("bob");
        account.setRawPassword("secret");
        TestSubscriber<ForumStatus> loaded = new TestSubscriber<>();
        AppSession.AppSessionHolder.instance.loginForum(app, account).subscribe(loaded);
        await(loaded);
        String engineId = String.valueOf(engines.id);
        SytaRiaActivity screen = Robolectric.buildActivity(SytaRiaActivity.class, subForumIntent(account, "Engines")).setup().get();
        idleUntil(() -> topicTitles(screen, engineId).size() == 2);
        // Both topics start unread for this member, which is the state that the menu action below
        // must change.
        assertEquals(2, unreadTitles(screen, engineId).size());

        // clickMenuItem returns true only if the activity handled menu item 7002.
        assertTrue(shadowOf(screen).clickMenuItem(7002));

        // The server's read state is polled first. The list's unread titles are then checked once,
        // not polled.
        idleUntil(() -> !forum.isUnread(bob.id, oil.id) && !forum.isUnread(bob.id, plugs.id));
        assertEquals(List.of(), unreadTitles(screen, engineId));
    }

    @Test
    public void theSubForumsListShowsItsTopicsPrefixes() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        // The prefix with id "7" is set on the first topic only, so exactly one row must show a
        // visible prefix label.
        forum.addPrefix(engines.id, "7", "Diesel");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        forum.setTopicPrefix(oil.id, "7");
        forum.addTopic(engines.id, alice.id, "Spark plugs", "How often?");
        String engineId = String.valueOf(engines.id);

        SytaRiaActivity screen = Robolectric.buildActivity(SytaRiaActivity.class, subForumIntent(forumAccount(), "Engines")).setup().get();
        idleUntil(() -> topicTitles(screen, engineId).size() == 2);

        // topicTitles has already laid the list out and found both rows as children, so both rows'
        // prefix views are inspected here.
        RecyclerView list = ((SytariaFragment) screen.getSupportFragmentManager().findFragmentByTag(engineId)).recyclerView;
        List<String> prefixes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView prefix = list.getChildAt(i).findViewById(R.id.home_card_header_layout_prefix);
            // A row without a prefix either lacks the view or hides it, and only visible labels
            // are counted.
            if (prefix != null && prefix.getVisibility() == View.VISIBLE) prefixes.add(prefix.getText().toString());
        }
        assertEquals(List.of("Diesel"), prefixes);
    }

    @Test
    public void afterAPullToRefreshTheListPagesOnToItsLastTopicAgain() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        List<String> expected = new ArrayList<>();
        // Twenty-five topics, enough that reaching the last one takes the list's paging.
        for (int i = 1; i <= 25; i++) {
            forum.addTopic(engines.id, alice.id, "Topic " + i, "Text " + i);
            expected.add("Topic " + i);
        }
        String engineId = String.valueOf(engines.id);
        SytaRiaActivity screen = Robolectric.buildActivity(SytaRiaActivity.class, subForumIntent(forumAccount(), "Engines")).setup().get();
        // Only the fragment is awaited here, because the list is read below through the fragment's
        // fields and adapter rather than through topicTitles.
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(engineId) != null);
        SytariaFragment fragment = (SytariaFragment) screen.getSupportFragmentManager().findFragmentByTag(engineId);
        // the user scrolls down page by page to the last topic
        idleUntil(() -> scrollToEnd(fragment).size() == 25);
        // The first Topic object is kept by identity. A refresh replaces the items, so a different
        // object shows that the reload has landed.
        Topic firstBefore = firstTopic(fragment);

        pull(fragment.refreshLayout);
        // Both conditions are needed. A new first item alone could be seen while a load is still
        // running, and loading cleared alone could hold before the refresh has started.
        idleUntil(() -> !fragment.loading && firstTopic(fragment) != firstBefore);
        // The refresh starts the paging over, so the list is scrolled to its end again until all
        // 25 titles are held once more.
        idleUntil(() -> scrollToEnd(fragment).size() == 25);

        List<String> shown = scrollToEnd(fragment);
        // Sorted as strings, so "Topic 10" comes before "Topic 2" on both sides; this compares
        // which titles are held and how many, not their order.
        shown.sort(null);
        expected.sort(null);
        assertEquals(expected, shown);
    }

    /** The first topic row of the sub-forum's list, or null. */
    private static Topic firstTopic(SytariaFragment fragment) {
        // Items of other types are skipped.
        for (Object item : fragment.adapter.getItems()) {
            if (item instanceof Topic) return (Topic) item;
        }
        return null;
    }

    /** The user pulls the list down: its refresh listener runs as the gesture runs it. */
    private static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // Reads SwipeRefreshLayout's private mListener field by reflection and calls it directly,
        // so the refresh path runs without a touch gesture. If the library renames that field,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Scrolls the sub-forum's list to its last row and lays it out; the titles of the topics it holds. */
    private static List<String> scrollToEnd(SytariaFragment fragment) {
        // Each call scrolls to the last adapter position and lays the list out, which can bring in
        // one more page. Under idleUntil the calls repeat until every page is held.
        RecyclerView list = fragment.recyclerView;
        list.scrollToPosition(fragment.adapter.getItems().size() - 1);
        layOut(list, 2000);
        List<String> titles = new ArrayList<>();
        // Titles are read from the adapter's items, not from the row views, so rows that are off
        // screen still count.
        for (Object item : fragment.adapter.getItems()) {
            if (item instanceof Topic) titles.add(((Topic) item).getTitle());
        }
        return titles;
    }

    /** The intent that a tap on the sub-forum's row in the forum's home starts. */
    private Intent subForumIntent(MelvodexForum account, String name) throws InterruptedException {
        // Builds a fresh home for the given account, waits for the named row and taps it. The
        // started intent is returned without being built, so each caller decides when to create
        // the sub-forum screen.
        Intent home = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", account);
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, home).setup().get();
        idleUntil(() -> row(activity, name) != null);
        row(activity, name).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The titles of the sub-forum's list that it shows unread (in bold). */
    private static List<String> unreadTitles(SytaRiaActivity screen, String sytariaId) {
        List<String> unread = new ArrayList<>();
        SytariaFragment fragment = (SytariaFragment) screen.getSupportFragmentManager().findFragmentByTag(sytariaId);
        // Before the fragment or its view exists, the result is an empty list rather than an
        // error, so polling callers simply keep waiting.
        if (fragment == null || fragment.getView() == null) return unread;
        for (Object item : fragment.adapter.getItems()) {
            if (item instanceof Topic && ((Topic) item).getNewPost()) unread.add(((Topic) item).getTitle());
        }
        return unread;
    }

    /** The home's category-tab row showing this name, if it is laid out. */
    private static View row(SlidingMenuActivity activity, String name) {
        // The home's content_frame holds a ForumContainerFragment, and the list of its first child
        // fragment holds the sub-forum rows. If any of these is missing, the result is null, so
        // idleUntil keeps polling.
        ForumContainerFragment home =
                (ForumContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (home == null || home.getFragments().isEmpty() || home.getFragments().get(0).recyclerView == null) {
            return null;
        }
        RecyclerView list = home.getFragments().get(0).recyclerView;
        layOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The lookup and cast assume that every laid-out row has a sytaria_name TextView.
            if (name.equals(((TextView) row.findViewById(R.id.sytaria_name)).getText().toString())) return row;
        }
        return null;
    }

    /** The topic titles that the sub-forum's list shows. */
    public static List<String> topicTitles(SytaRiaActivity screen, String sytariaId) {
        // Titles are read from the row views after layout, not from adapter items, so only rows
        // that are children of the list count. The method is public and static so that
        // CreateTopicActivityTest can reuse it.
        SytariaFragment fragment = (SytariaFragment) screen.getSupportFragmentManager().findFragmentByTag(sytariaId);
        if (fragment == null || fragment.getView() == null) return new ArrayList<>();
        RecyclerView list = fragment.recyclerView;
        layOut(list, 2000);
        return texts(list, R.id.card_title_content_layout_titleview);
    }
}
