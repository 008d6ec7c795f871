/*
 * Tests the forum home's tabs against the test forum. Each test starts SlidingMenuActivity with
 * the forum account in its intent and waits until a tab's rows show the expected names. rowNames
 * returns an empty list while the container, the tab fragment or its list is not there yet, so the
 * waits never throw. The second test logs Bob in on the home and waits for the tabs to be rebuilt
 * and for the stored record of Bugs to allow subscribing. It then follows Bugs from its long-press
 * menu and checks the Following tab.
 */
package app.norranix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.ics.slidingMenu.ForumHomeLoginTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The forum home's Forums tab lists the forum's categories with their sub-forums; its Following tab the ones followed after a login on the home. */
@RunWith(AppTestRunner.class)
public class ForumHomeTest extends ForumServerTest {

    @Test
    public void theCategoryTabListsTheForumsCategoriesAndSubForums() throws Exception {
        Forum.SubForum news = forum.addCategory("News", "What is new");
        forum.addSubForum(news.id, "Announcements", "From the team");
        Forum.SubForum help = forum.addCategory("Help", "");
        forum.addSubForum(help.id, "Questions", "Ask here");
        forum.addSubForum(help.id, "Bugs", "");

        Intent intent = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", forumAccount());
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // Categories and sub-forums share one list: each category comes first, followed by its own
        // sub-forums in the order they were added.
        List<String> expected = Arrays.asList("News", "Announcements", "Help", "Questions", "Bugs");
        idleUntil(() -> rowNames(activity, 0).equals(expected));

        assertEquals(expected, rowNames(activity, 0));
    }

    @Test
    public void aSubForumFollowedFromItsMenuAfterALoginOnTheHomeIsListedInTheFollowingTab() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.SubForum help = forum.addCategory("Help", "");
        forum.addSubForum(help.id, "Questions", "");
        Forum.SubForum bugs = forum.addSubForum(help.id, "Bugs", "");

        Intent intent = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", forumAccount());
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        idleUntil(() -> rowNames(activity, 0).contains("Bugs"));
        // The guest's container is kept so that the wait below can tell when it has been replaced.
        Object guestsTabs = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        activity.openLogin(true);
        ForumHomeLoginTest.send(ShadowDialog.getLatestDialog(), "bob", "secret");
        // the tabs are made again for the member once the login is in
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != guestsTabs
                && activity.forumStatus.isLogin() && rowNames(activity, 0).contains("Bugs"));
        // and the forum's list for the member has come in place of the guest's (which no one can follow)
        idleUntil(() -> TkForumDaoCore.getSytariaDao().fetchSytaria(activity.forumStatus.getForumId(), String.valueOf(bugs.id)).canSubscribe());

        // The long press opens the row's menu as an AlertDialog.
        row(activity, 0, "Bugs").performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        int follow = 0;
        while (!"follow".equals(menu.getListView().getAdapter().getItem(follow))) follow++;
        shadowOf(menu).clickOnItem(follow);
        // the user opens the Following tab once the forum has taken the follow
        idleUntil(() -> forum.isSubscribedForum(bob.id, bugs.id));

        ForumContainerFragment home =
                (ForumContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Index 1 is the Following tab, as rowNames documents.
        home.viewPager.setCurrentItem(1);
        idleUntil(() -> rowNames(activity, 1).equals(Arrays.asList("Bugs")));
        assertEquals(Arrays.asList("Bugs"), rowNames(activity, 1));
    }

    /** The row of the tab's list that shows the name. */
    private static View row(SlidingMenuActivity activity, int tab, String name) {
        RecyclerView list = list(activity, tab);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by the text of their name view, among the rows that are currently
            // laid out.
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.sytaria_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Failing here gives a clear message, rather than a null that would fail later.
        throw new AssertionError("no row " + name);
    }

    private static RecyclerView list(SlidingMenuActivity activity, int tab) {
        ForumContainerFragment home =
                (ForumContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // tab is an index into the container's fragments, in tab order.
        return home.getFragments().get(tab).recyclerView;
    }

    /** The names on the tab's rows (0: categories, 1: following), top to bottom. */
    private static List<String> rowNames(SlidingMenuActivity activity, int tab) {
        List<String> names = new ArrayList<>();
        ForumContainerFragment home =
                (ForumContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Any of these can be missing while the home is first built or rebuilt after login; an
        // empty list lets the wait try again.
        if (home == null || home.getFragments().size() <= tab || home.getFragments().get(tab).recyclerView == null) {
            return names;
        }
        RecyclerView list = home.getFragments().get(tab).recyclerView;
        // A layout height of 2000 lets every row exist as a child view before the names are read.
        layOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.sytaria_name)).getText().toString());
        }
        return names;
    }
}
