package app.forumhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.cache.dao.TkForumAdDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.syledor.tapatalkpro.activity.vip.VipPurchaseTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import ads.loader.AdHolder;
import ads.loader.AdLoader;
import app.test.AppTestRunner;
import stub.forum.Forum;

/**
 * A forum home's topic tab has a row for an ad at every sixth place, from the ads the app's
 * service assigned to the forum's topic lists: a member sees the ad's place (empty, since the
 * ad SDK's stand-in fills none), a VIP member sees none.
 */
@RunWith(AppTestRunner.class)
public class TopicListAdsTest extends ForumServerTest {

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

    /**
     * Opens the latest topics tab of a forum with an ad for its topic lists, once the forum's home
     * (behind its licence check) has stored the ads of the forum's info; its first row. A VIP
     * member has bought VIP on the VIP screen first.
     */
    private RecyclerView.ViewHolder firstRow(boolean vip) throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        for (int i = 1; i <= 10; i++) forum.addTopic(engines.id, alice.id, "Topic " + i, "Text " + i);
        forum.addAd("topic_list", "applovin_banner", 7, "{\"adunit\":\"unit-1\"}");
        logIn(alice, "pass");
        EngineUrls.setServiceBaseUrl(server.url());
        if (vip) {
            signInToService(42);
            VipPurchaseTest.buyMonthlyVip(VipPurchaseTest.openVip());
        }
        Intent home = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", forumAccount());
        Robolectric.buildActivity(SlidingMenuActivity.class, home).setup();
        idleUntil(() -> !TkForumDaoCore.getTkForumAdDao().queryBuilder()
                .where(TkForumAdDao.Properties.ForumId.eq(forum.serviceId())).list().isEmpty());

        TopicListFragment tab = TopicListFragmentTest.openLatestTopicsTab(app, forumAccount());
        idleUntil(() -> tab.topicAdapter != null && tab.topicAdapter.getItemCount() > 10);
        layOut(tab.recyclerView, 800);
        assertTrue(tab.topicAdapter.getItem(0) instanceof AdLoader);
        return tab.recyclerView.findViewHolderForAdapterPosition(0);
    }
}
