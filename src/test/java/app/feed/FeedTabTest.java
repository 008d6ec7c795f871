/*
 * Signs into the service as account 7 and hosts two more forums, each on its own server. Beta is
 * in the account's forum order and Gamma is not. Then it opens the account home on its feed tab.
 * Tests seed topics and wait until the feed's titles or data list reach an expected shape. They
 * then click cards, icons and dialog buttons and check the intents started or the entries removed.
 * The data list holds topics, recommendation cards and a loading marker, so its sizes count every
 * kind of entry.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.feed.card.SharedViewPool;
import app.test.AppTestRunner;
import stub.forum.Forum;
import stub.forum.ForumServer;

/**
 * The account home's feed tab: the latest topics of the two forums that the user follows, and the
 * forums that the service recommends (a third one that it hosts).
 */
@RunWith(AppTestRunner.class)
public class FeedTabTest extends ForumServerTest {
    private final List<ForumServer> others = new ArrayList<>();
    private Forum beta;

    @Before
    public void followTwoForums() throws Exception {
        // The pool outlives a test's activity: its card views would still report to the last test's feed.
        SharedViewPool.Holder.INSTANCE.getPool().clear();
        Forum.AppAccount account = signInToService(7);
        beta = host(2, "Beta");
        // Gamma's topic sits in its sub-forum 2 by user 3, but Gamma is not in the forum order, so
        // the title lists below never include it.
        host(3, "Gamma").addTopic(2, 3, "Not followed", "x");
        // the service lists the account's two followed forums; the home stores them as it opens
        account.forumOrder.put(1, 1);
        account.forumOrder.put(2, 2);
    }

    @After
    public void stopOthers() {
        for (ForumServer other : others) other.stop();
    }

    @Test
    public void theFeedListsTheFollowedForumsLatestTopicsAndATopicOpensItsThread() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        forum.addTopic(forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id, alice.id, "Alpha's topic", "a");
        // The 5 ms pause gives Beta's topic a later time, so it comes first in the feed.
        Thread.sleep(5);
        Forum.Topic wheels = beta.addTopic(2, 3, "Beta's topic", "b");
        AccountEntryActivity home = openFeed();
        RecyclerView list = list(home);
        idleUntil(() -> titles(list).equals(List.of("Beta's topic", "Alpha's topic")));

        // Child 0 is the quick-action row, so child 1 is the first topic card, Beta's, as the
        // forum id 2 and topic id below confirm.
        list.getChildAt(1).performClick();

        // The thread opens asynchronously. peek waits without consuming the intent, and get then
        // takes it.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent thread = shadowOf(home).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(2, thread.getIntExtra("melvodex_forum_id", 0));
        OpenThreadBuilder$ThreadParams params = thread.getParcelableExtra("forum_thread_params");
        assertEquals(String.valueOf(wheels.id), params.topicId);
    }

    @Test
    public void theQuickActionsOpenTheTopicComposersForumPickerAndTheInbox() throws Exception {
        beta.addTopic(2, 3, "Beta's topic", "b");
        AccountEntryActivity home = openFeed();
        RecyclerView list = list(home);
        idleUntil(() -> titles(list).equals(List.of("Beta's topic")));

        list.getChildAt(0).findViewById(R.id.quick_action_create_topic).performClick();
        assertEquals(TKSelectForumToComposeTopicActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.quick_action_create_msg).performClick();
        // The message action starts no activity, and instead the home switches to tab 3.
        assertEquals(3, home.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void aTopicCardsMoreIconSharesTheTopicsLinkOnItsForum() throws Exception {
        Forum.Topic wheels = beta.addTopic(2, 3, "Beta's topic", "b");
        AccountEntryActivity home = openFeed();
        RecyclerView list = list(home);
        idleUntil(() -> titles(list).equals(List.of("Beta's topic")));

        // Child 1 is the topic card again, just below the quick-action row.
        list.getChildAt(1).findViewById(R.id.card_header_layout_moreicon).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        // The started intent is a chooser, and the send intent sits inside it under EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a newline, then Beta's server url followed by the
        // viewtopic path and the topic id.
        assertEquals("Beta's topic\n" + others.get(0).url() + "/viewtopic.php?t=" + wheels.id, send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCardOfFollowedMembersIsHiddenFromItsForumIcon() throws Exception {
        beta.addTopic(2, 3, "Beta's topic", "b");
        // Carol follows user 3 on Beta, and this is what puts the people card into the feed, at
        // index 1.
        beta.follow(beta.addUser("carol", "pass").id, 3);
        AccountEntryActivity home = openFeed();
        RecyclerView list = list(home);
        FeedFragment feed = home.feedTabFragment;
        // The wait is on the data list rather than on views, because the people card has no title
        // row to read.
        idleUntil(() -> feed.adapter.getDataList().size() == 4);
        FeedRecommendDataModel people = (FeedRecommendDataModel) feed.adapter.getDataList().get(1);
        assertEquals("people", people.getFeedType());

        layOut(list, 800);
        list.getChildAt(1).findViewById(R.id.forum_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so that the confirmed removal is applied before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(feed.adapter.getDataList().contains(people));
        assertEquals(List.of("Beta's topic"), titles(list));
    }

    @Test
    public void aPullShowsNewTopicsAndTheListsEndLoadsTheNextPage() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        int engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id;
        for (int i = 1; i <= 21; i++) forum.addTopic(engines, alice.id, "Topic " + i, "t");
        AccountEntryActivity home = openFeed();
        RecyclerView list = list(home);
        FeedFragment feed = home.feedTabFragment;
        // There are 21 topics plus two other entries. The pull below adds Fresh, yet the count
        // stays at 22, which shows the first page holds 20 topics (Fresh through Topic 3). The
        // next page then adds Topic 2 and Topic 1, taking the list to 24 with Topic 1 at index 23.
        idleUntil(() -> feed.adapter.getItemCount() == 22);

        // The 5 ms pause makes Fresh newer than every seeded topic, so it tops the refreshed feed.
        Thread.sleep(5);
        beta.addTopic(2, 3, "Fresh", "new");
        ((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
        // Sets the refreshing state and calls onRefresh directly, as a pull gesture would.
        feed.onRefresh();
        idleUntil(() -> !titles(list).isEmpty() && titles(list).get(0).equals("Fresh"));
        assertEquals(22, feed.adapter.getItemCount());

        // Scrolls 400 at a time and lays the list out after each step, until it cannot scroll
        // further, which reaches the end and asks for the next page.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 400);
            layOut(list, 800);
        }
        // The loading marker stays in the list while a page loads, so waiting for it to be gone as
        // well as for the size means the page has been added.
        idleUntil(() -> feed.adapter.getDataList().size() == 24 && !feed.adapter.getDataList().contains("melvodex_loading"));
        assertEquals("Topic 1", ((Topic) feed.adapter.getDataList().get(23)).getTitle());
    }

    @Test
    public void theCardOfRecommendedForumsIsDismissedFromItsMoreIcon() throws Exception {
        beta.addTopic(2, 3, "Beta's topic", "b");
        AccountEntryActivity home = openFeed();
        RecyclerView list = list(home);
        FeedFragment feed = home.feedTabFragment;
        idleUntil(() -> feed.adapter.getDataList().size() == 3);
        // Index 2 holds the recommendation card, and its first forum is Gamma, the hosted forum
        // the account does not follow.
        FeedRecommendDataModel card = (FeedRecommendDataModel) feed.adapter.getDataList().get(2);
        assertEquals("Gamma", ((MelvodexForum) card.getDataList().get(0)).getName());

        layOut(list, 800);
        list.getChildAt(2).findViewById(R.id.google_trending_group_moreaction_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming the dismissal removes the card, leaving two entries with only Beta's topic
        // among the titles.
        assertEquals(2, feed.adapter.getDataList().size());
        assertEquals(List.of("Beta's topic"), titles(list));
    }

    /** Another forum that the stand-in service hosts, with a sub-forum (id 2) and a user (id 3) for its topics. */
    private Forum host(int id, String name) {
        // Each hosted forum runs on its own server and is kept in others so that it can be
        // stopped.
        ForumServer other = ForumServer.start(0);
        others.add(other);
        Forum f = other.forum();
        f.setServiceId(id);
        f.setName(name);
        f.addSubForum(f.addCategory("General", "").id, "Talk", "");
        f.addUser("bob", "pass");
        // Registers the forum with the main forum under its server's url.
        forum.host(f, other.url());
        return f;
    }

    private AccountEntryActivity openFeed() {
        // This location tag opens the home on its feed tab.
        Intent intent = new Intent(app, AccountEntryActivity.class).putExtra("location_tag", "feed");
        return Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
    }

    /**
     * The feed's list. The account info that the home asks for on opening re-binds the topic cards
     * (FeedFragment.notifyItemsChanged) whenever its reply comes; without change animations a card
     * keeps its view, so a click reaches the card however the two replies interleave.
     */
    private static RecyclerView list(AccountEntryActivity home) {
        RecyclerView list = home.findViewById(R.id.feedfragment_listview);
        list.setItemAnimator(null);
        return list;
    }

    private static List<String> titles(RecyclerView list) {
        // Lays the list out 800 high before reading, so only cards within that height are counted.
        layOut(list, 800);
        return texts(list, R.id.card_title_content_layout_titleview);
    }
}
