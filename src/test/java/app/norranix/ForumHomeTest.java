package app.norranix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The forum home's Forums tab lists the forum's categories with their sub-forums. */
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
        List<String> expected = Arrays.asList("News", "Announcements", "Help", "Questions", "Bugs");
        idleUntil(() -> rowNames(activity).equals(expected));

        assertEquals(expected, rowNames(activity));
    }

    /** The names on the category tab's rows, top to bottom. */
    private static List<String> rowNames(SlidingMenuActivity activity) {
        List<String> names = new ArrayList<>();
        ForumContainerFragment home =
                (ForumContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (home == null || home.getFragments().isEmpty() || home.getFragments().get(0).recyclerView == null) {
            return names;
        }
        RecyclerView list = home.getFragments().get(0).recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.sytaria_name)).getText().toString());
        }
        return names;
    }
}
