/*
 * Robolectric tests drive the explore search screen against a stub forum server. Each test builds
 * the search container activity, types a word, advances the main looper by 500 ms, then polls with
 * idleUntil while laying the list out again until the expected rows appear. A follow is a tap on a
 * row's follow icon; its effect is checked through the follow manager or the account's forum
 * order, then on a freshly built home activity's list or feed. Setup signs in with the same number
 * the two groups are added under, so a search for "tuner" matches the forum's own name and one
 * group. Two public static helpers let other tests follow a forum the same way.
 */
package com.syledor.tapatalkpro.directory.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.account2.FollowManager;
import app.test.AppTestRunner;
import stub.forum.Forum;
import stub.forum.Groups;

/** The explore search: forums found by a word are followed from their cards, and their topics come to the feed; a category lists its forums. */
@RunWith(AppTestRunner.class)
public class ExploreSearchTest extends ForumServerTest {
    /**
     * Kept so tests can use its id for the follow check and for the explore category's forum list.
     */
    private Groups.Group talk;
    /**
     * The second test reads this account's forumOrder to learn that following the forum itself
     * reached the account.
     */
    private Forum.AppAccount account;

    @Before
    public void forums() throws Exception {
        account = signInToService(7);
        // "Tuner Central" is one of the two matches for "tuner"; "Cooking Corner" below is the
        // group the search must leave out.
        forum.setName("Tuner Central");
        talk = forum.groups().add(7, "Tuner Talk");
        forum.groups().add(7, "Cooking Corner");
    }

    @Test
    public void aForumFoundByAWordIsFollowedAndListedAmongTheFollowedForums() throws Exception {
        // Every test that types a word sets the "isfromaddmore" extra to true; the category test
        // builds the activity without it.
        TKSearchContainerActivity search = Robolectric.buildActivity(TKSearchContainerActivity.class,
                new Intent(app, TKSearchContainerActivity.class).putExtra("isfromaddmore", true)).setup().get();
        search.searchEditText.setText("tuner");
        // Advancing the main looper's clock by 500 ms runs work that the text change posted with a
        // delay, before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = search.getFragments().get(0).recyclerView;
        // laidOut relays the list on each poll so rows bound after the reply become children; 2 is
        // Tuner Central plus Tuner Talk.
        idleUntil(() -> texts(laidOut(list), R.id.forum_name).size() == 2);
        // The order is part of the check: the forum itself comes before its group.
        assertEquals(List.of("Tuner Central", "Tuner Talk"), texts(list, R.id.forum_name));

        // row throws an AssertionError if no laid-out row shows that name.
        row(list, R.id.forum_name, "Tuner Talk").findViewById(R.id.follow_icon).performClick();

        // The follow completes asynchronously; waiting on the follow manager keeps the home screen
        // from being built before it is recorded.
        idleUntil(() -> FollowManager.Holder.INSTANCE.isFollowed(talk.id));
        // The "home" location tag opens the screen whose recycler_view list shows followed forums.
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "home")).setup().get();
        RecyclerView followed = home.findViewById(R.id.recycler_view);
        idleUntil(() -> texts(laidOut(followed), R.id.teldara_forum_title_tv).contains("Tuner Talk"));
    }

    @Test
    public void aForumFollowedFromTheSearchHasItsTopicsInTheFeed() throws Exception {
        // The nested calls add category Cars, sub-forum Engines, user alice and her topic "Oil
        // change", which the feed should show once the forum is followed.
        forum.addTopic(forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id,
                forum.addUser("alice", "pass").id, "Oil change", "Which oil?");
        TKSearchContainerActivity search = Robolectric.buildActivity(TKSearchContainerActivity.class,
                new Intent(app, TKSearchContainerActivity.class).putExtra("isfromaddmore", true)).setup().get();
        // "central" matches the forum's own name and neither group name.
        search.searchEditText.setText("central");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = search.getFragments().get(0).recyclerView;
        idleUntil(() -> texts(laidOut(list), R.id.forum_name).contains("Tuner Central"));

        row(list, R.id.forum_name, "Tuner Central").findViewById(R.id.follow_icon).performClick();

        // Following the forum itself shows up as its service id in the account's forumOrder, not
        // through the follow-manager check used for a group.
        idleUntil(() -> account.forumOrder.containsKey(forum.serviceId()));
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "feed")).setup().get();
        // The "feed" tag opens the feed; its cards show topic titles in
        // card_title_content_layout_titleview.
        RecyclerView feed = home.findViewById(R.id.feedfragment_listview);
        idleUntil(() -> texts(laidOut(feed), R.id.card_title_content_layout_titleview).contains("Oil change"));
    }

    @Test
    public void aCategoryTappedInTheSearchListsItsForums() throws Exception {
        // Category 5 gets both forums below and category 8 stays empty, so only the tap on
        // Education has forums to list.
        forum.explore().addCategory(5, "Education", 0);
        forum.explore().addCategory(8, "Food and drink", 0);
        forum.explore().addForum(5, talk.id);
        forum.explore().addForum(5, forum.serviceId());
        // With no extra and no word typed, the first fragment's list shows the explore categories.
        TKSearchContainerActivity search = Robolectric.buildActivity(TKSearchContainerActivity.class).setup().get();
        RecyclerView list = search.getFragments().get(0).recyclerView;
        idleUntil(() -> texts(laidOut(list), R.id.searchlist_search_text).contains("Education"));
        assertEquals(List.of("Education", "Food and drink"), texts(list, R.id.searchlist_search_text));

        row(list, R.id.searchlist_search_text, "Education").performClick();

        // Robolectric records the intent instead of launching the activity, so the test builds
        // CategoryActivity itself from that intent.
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), opened.getComponent().getClassName());
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, opened).setup().get();
        RecyclerView forums = category.findViewById(R.id.search_list_rv);
        idleUntil(() -> texts(laidOut(forums), R.id.forum_name).size() == 2);
        // Both forums added to category 5, in this order: the forum itself, then its group.
        assertEquals(List.of("Tuner Central", "Tuner Talk"), texts(forums, R.id.forum_name));
    }

    @Test
    public void theCategoriesOfASlowServiceAreListedOnce() throws Exception {
        forum.explore().addCategory(5, "Education", 0);
        forum.explore().addCategory(8, "Food and drink", 0);
        // With replies held back, the requests for the categories overlap; the test checks that
        // their late replies do not add the categories again.
        server.replyDelay = 600;
        TKSearchContainerActivity search = Robolectric.buildActivity(TKSearchContainerActivity.class,
                new Intent(app, TKSearchContainerActivity.class).putExtra("isfromaddmore", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = search.getFragments().get(0).recyclerView;
        idleUntil(() -> texts(laidOut(list), R.id.searchlist_search_text).contains("Education"));
        // the replies to the requests that the search box's watcher and the container sent as well
        Thread.sleep(1000);
        // Idling the main looper runs what the late replies posted, so the list is read only after
        // they are handled.
        shadowOf(Looper.getMainLooper()).idle();
        // A duplicate would give four entries; exactly two in order means each category is listed
        // once.
        assertEquals(List.of("Education", "Food and drink"), texts(laidOut(list), R.id.searchlist_search_text));
    }

    /**
     * Finds the forum by its name in the explore search (as the Home tab's add entry opens it) and
     * taps its card's follow icon, as a user follows a forum; waits until the app follows it.
     */
    public static void followFromSearch(Context app, String name, int forumId) throws Exception {
        tapFollowIcon(app, name);
        idleUntil(() -> FollowManager.Holder.INSTANCE.isFollowed(forumId));
    }

    /** Finds the forum by its name in the explore search and taps its card's follow icon. */
    public static void tapFollowIcon(Context app, String name) throws Exception {
        // A new search activity is built on every call, so the list holds only this name's
        // results.
        TKSearchContainerActivity search = Robolectric.buildActivity(TKSearchContainerActivity.class,
                new Intent(app, TKSearchContainerActivity.class).putExtra("isfromaddmore", true)).setup().get();
        search.searchEditText.setText(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = search.getFragments().get(0).recyclerView;
        // The name must equal a row's forum_name text exactly, since row matches the whole text.
        idleUntil(() -> texts(laidOut(list), R.id.forum_name).contains(name));
        row(list, R.id.forum_name, name).findViewById(R.id.follow_icon).performClick();
    }

    @Test
    public void aWordThatMatchesNothingSaysNoResultsAndTheListRedrawsWhileItWaits() throws Exception {
        TKSearchContainerActivity search = Robolectric.buildActivity(TKSearchContainerActivity.class,
                new Intent(app, TKSearchContainerActivity.class).putExtra("isfromaddmore", true)).setup().get();
        RecyclerView list = search.getFragments().get(0).recyclerView;
        search.searchEditText.setText("tuner");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> texts(laidOut(list), R.id.forum_name).size() == 2);
        // Laying the list out with 10 instead of laidOut's 3000 makes the next laidOut grow the
        // list.
        layOut(list, 10);

        search.searchEditText.setText("zebra");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the list grows before the reply has come: rows are drawn from what the search left
        laidOut(list);
        // The no-results text is a row that is a bare TextView, which shown collects.
        String none = app.getString(R.string.no_results_normal);
        idleUntil(() -> shown(laidOut(list)).contains(none));
        // No forum card is left from the "tuner" results once the reply to "zebra" is shown.
        assertEquals(List.of(), texts(list, R.id.forum_name));
    }

    /** The texts of the list's rows that are a text alone. */
    private static List<String> shown(RecyclerView list) {
        // Only direct children that are themselves TextViews count; forum cards are layouts, so
        // they are skipped.
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return shown;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Each call relays at 3000, so rows bound since the last poll become children; returning
        // the list lets it be used inline.
        layOut(list, 3000);
        return list;
    }

    /** The laid-out row whose view of that id shows the text. */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView view = row.findViewById(id);
            // contentEquals compares the CharSequence as shown; the first matching row is
            // returned.
            if (view != null && text.contentEquals(view.getText())) return row;
        }
        throw new AssertionError("no row " + text);
    }
}
