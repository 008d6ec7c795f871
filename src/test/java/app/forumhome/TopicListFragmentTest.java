/*
 * Checks that the latest-topics tab first holds ten topics and holds all fifteen once its list is
 * scrolled to the last item. openLatestTopicsTab starts the home activity and puts a new
 * TopicListFragment in its content frame. topicCount counts only the Topic items in the adapter.
 * titles lays the list out tall and reads each row's title.
 */
package app.forumhome;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The forum home's topic tab of the latest topics pages on: scrolled to its end, it adds the next page. */
@RunWith(AppTestRunner.class)
public class TopicListFragmentTest extends ForumServerTest {

    @Test
    public void theTopicTabAddsTheNextPageWhenScrolledToItsEnd() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        // Fifteen topics is more than the ten the first fetch brings, so the total can only be
        // reached through a second fetch.
        for (int i = 1; i <= 15; i++) forum.addTopic(engines.id, alice.id, "Topic " + i, "Text " + i);
        logIn(alice, "pass");

        TopicListFragment tab = openLatestTopicsTab(app, forumAccount());
        // The first fetch ends after the tab opens, so asserting right away would race it.
        idleUntil(() -> topicCount(tab) == 10);
        layOut(tab.recyclerView, 800);
        // The count must still be ten after layout: laying out the first page alone must not pull
        // in the next one.
        assertEquals(10, topicCount(tab));

        // The position is the adapter's last item, which can differ from the tenth topic if the
        // adapter also holds rows that are not topics.
        tab.recyclerView.scrollToPosition(tab.topicAdapter.getItemCount() - 1);
        layOut(tab.recyclerView, 800);
        idleUntil(() -> topicCount(tab) == 15);
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 15; i++) expected.add("Topic " + i);
        List<String> shown = titles(tab);
        // Sorting both lists makes the check ignore display order, while a missing or repeated
        // title still fails.
        shown.sort(null);
        expected.sort(null);
        assertEquals(expected, shown);
    }

    /** Opens the forum's home with its latest topics tab in the content frame, as the side menu's tab does. */
    static TopicListFragment openLatestTopicsTab(Context app, MelvodexForum forum) {
        Intent intent = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", forum);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        TopicListFragment tab = new TopicListFragment();
        Bundle args = new Bundle();
        args.putInt("melvodex_forum_id", forum.getId());
        args.putString("tab_key", "latest");
        tab.setArguments(args);
        // commitNow attaches the fragment before the method returns, so callers can read its
        // recyclerView and topicAdapter at once.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, tab).commitNow();
        return tab;
    }

    private static int topicCount(TopicListFragment tab) {
        int count = 0;
        // topicAdapter can still be null before the fragment builds it; the count is then 0, so
        // the wait keeps going instead of throwing.
        if (tab.topicAdapter != null) {
            for (Object item : tab.topicAdapter.getItems()) if (item instanceof Topic) count++;
        }
        return count;
    }

    /** The titles on all the tab's topic rows. */
    private static List<String> titles(TopicListFragment tab) {
        RecyclerView list = tab.recyclerView;
        // A layout height of 20000 lets rows down to the fifteenth exist as child views before
        // their titles are read.
        layOut(list, 20000);
        return texts(list, R.id.card_title_content_layout_titleview);
    }
}
