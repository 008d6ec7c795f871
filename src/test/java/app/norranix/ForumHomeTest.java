package app.norranix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import app.util.AppSession;
import stub.forum.Forum;

/** The forum home's tabs: the forum's categories with their sub-forums, and the ones the user follows. */
@RunWith(AppTestRunner.class)
public class ForumHomeTest extends ForumServerTest {

    @Before
    @After
    public void forgetStatusesAndSubForums() {
        AppSession.AppSessionHolder.instance.forums.clear();
        TkForumDaoCore.getSytariaDao().deleteDataWithFid(String.valueOf(forum.serviceId()));
    }

    @Test
    public void theCategoryTabListsTheForumsCategoriesAndSubForums() throws Exception {
        Forum.SubForum news = forum.addCategory("News", "What is new");
        forum.addSubForum(news.id, "Announcements", "From the team");
        Forum.SubForum help = forum.addCategory("Help", "");
        forum.addSubForum(help.id, "Questions", "Ask here");
        forum.addSubForum(help.id, "Bugs", "");

        Intent intent = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", forumAccount());
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        List<String> expected = Arrays.asList("News", "Announcements", "Help", "Questions", "Bugs");
        idleUntil(() -> rowNames(activity).equals(expected));

        assertEquals(expected, rowNames(activity));
    }

    @Test
    public void aSubForumFollowedFromItsMenuIsFollowedOnTheForumAndListedInTheFollowingTab() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        forum.setApiLevel(3);
        Forum.SubForum help = forum.addCategory("Help", "");
        Forum.SubForum questions = forum.addSubForum(help.id, "Questions", "Ask here");
        MelvodexForum account = forumAccount();
        account.setUserName("bob");
        account.setRawPassword("secret");

        Intent intent = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", account);
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        idleUntil(() -> rowNames(activity).contains("Questions"));
        SytariaListFragment categories = tab(activity, 0);
        categories.getSytariaManager().setSubscribed(
                TkForumDaoCore.getSytariaDao().fetchSytaria(categories.getForumId(), String.valueOf(questions.id)), true);

        idleUntil(() -> forum.isSubscribedForum(bob.id, questions.id));
        idleUntil(() -> rowNames(activity, 1).equals(Arrays.asList("Questions")));
    }

    private static SytariaListFragment tab(SlidingMenuActivity activity, int index) {
        ForumContainerFragment home =
                (ForumContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return home == null || home.getFragments().size() <= index ? null : home.getFragments().get(index);
    }

    private static List<String> rowNames(SlidingMenuActivity activity) {
        return rowNames(activity, 0);
    }

    /** The names on a tab's rows, top to bottom. */
    private static List<String> rowNames(SlidingMenuActivity activity, int index) {
        List<String> names = new ArrayList<>();
        SytariaListFragment tab = tab(activity, index);
        if (tab == null || tab.recyclerView == null) {
            return names;
        }
        RecyclerView list = tab.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.sytaria_name)).getText().toString());
        }
        return names;
    }
}
