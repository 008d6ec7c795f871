package app.forumhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import ads.loader.AdHolder;
import ads.loader.AdLoader;
import app.session.UserSession;
import app.test.AppTestRunner;
import kotlin.jvm.internal.r_2;
import stub.forum.Forum;

/**
 * A forum home's topic tab has a row for an ad at every sixth place, from the ads the app's
 * service assigned to the forum's topic lists: a member sees the ad's place (empty, since the
 * ad SDK's stand-in fills none), a VIP member sees none.
 */
@RunWith(AppTestRunner.class)
public class TopicListAdsTest extends ForumServerTest {

    @After
    public void endVip() {
        UserSession.getInstance().preferences.edit().remove(UserSession.KEY_VIP).commit();
    }

    @Test
    public void aMemberSeesTheAdRowsPlace() throws Exception {
        RecyclerView.ViewHolder row = firstRow(false);
        assertTrue(row instanceof AdHolder.BannerHolder);
        AdHolder.BannerHolder banner = (AdHolder.BannerHolder) row;
        assertTrue(banner.itemView.getHeight() > 0);
        assertEquals(View.VISIBLE, banner.fallbackView.getVisibility());
        assertEquals(0, banner.adContainer.getChildCount());
    }

    @Test
    public void aVipMemberSeesNoAdRow() throws Exception {
        RecyclerView.ViewHolder row = firstRow(true);
        assertTrue(row instanceof AdHolder.LoaderHolder);
        assertEquals(0, row.itemView.getHeight());
    }

    /** Opens the latest topics tab of a forum with an ad for its topic lists; its first row. */
    private RecyclerView.ViewHolder firstRow(boolean vip) throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        for (int i = 1; i <= 10; i++) forum.addTopic(engines.id, alice.id, "Topic " + i, "Text " + i);
        logIn(alice, "pass");
        UserSession.getInstance().preferences.edit().putBoolean(UserSession.KEY_VIP, vip).commit();
        // The forum's ads as the forum's info from the app's service lists them, stored as it stores them.
        r_2.o0(new JSONArray("[{\"place\":\"topic_list\",\"type\":\"applovin_banner\",\"campaign_id\":7,"
                + "\"body\":\"{\\\"adunit\\\":\\\"unit-1\\\"}\"}]"), forumStatus.getId(), false, true);

        TopicListFragment tab = TopicListFragmentTest.openLatestTopicsTab(app, forumAccount());
        idleUntil(() -> tab.topicAdapter != null && tab.topicAdapter.getItemCount() > 10);
        layOut(tab.recyclerView, 800);
        assertTrue(tab.topicAdapter.getItem(0) instanceof AdLoader);
        return tab.recyclerView.findViewHolderForAdapterPosition(0);
    }
}
