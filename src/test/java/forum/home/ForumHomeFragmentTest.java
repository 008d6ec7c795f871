package forum.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.CytariaConfig;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The side menu's Home entry shows a member's unread, subscribed and latest topics of the forum and the recent messages. */
@RunWith(AppTestRunner.class)
public class ForumHomeFragmentTest extends ForumServerTest {

    @Test
    public void theHomeListsTheMembersUnreadSubscribedAndLatestTopicsAndRecentMessages() throws Exception {
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.User ann = forum.addUser("ann", "pass");
        Forum.SubForum news = forum.addSubForum(forum.addCategory("News", "").id, "Releases", "");
        Forum.Topic followed = forum.addTopic(news.id, ann.id, "Version 2 is out", "Get it now");
        forum.markRead(bob.id, followed.id, followed.lastPost().id);
        forum.subscribe(bob.id, followed.id);
        forum.addTopic(news.id, ann.id, "Version 3 plans", "Ideas welcome");
        forum.addTopic(news.id, bob.id, "My own question", "How?");
        forum.sendMessage(ann.id, bob.id, "Welcome", "Glad you joined");

        MelvodexForum member = forumAccount();
        member.setUserName("bob");
        member.setPassword("secret");
        Intent intent = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", member);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        idleUntil(() -> home.forumStatus != null && home.forumStatus.isLogin());
        // The menu's entries come with the forum's menu settings, which a paid licence brings.
        home.forumStatus.cytariaConfig = new CytariaConfig();
        home.onForumStatusChanged();
        ListView menu = home.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getCount(); i++) {
            if (home.getString(R.string.menu_forum_home).equals(((TabItem) menu.getItemAtPosition(i)).title)) {
                menu.performItemClick(null, i, i);
            }
        }

        List<String> expected = Arrays.asList(
                "Unread topics", "Version 3 plans",
                "Subscribed topics", "Version 2 is out",
                "Most recent", "My own question", "Version 3 plans", "Version 2 is out",
                "Inbox", "Welcome");
        idleUntil(() -> rows(home).containsAll(expected));
        List<String> rows = rows(home);
        assertEquals(expected, rows.subList(rows.indexOf("Unread topics"), rows.size()));
    }

    /** The texts of the home's rows, top to bottom. */
    private static List<String> rows(SlidingMenuActivity activity) {
        List<String> texts = new ArrayList<>();
        if (!(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ForumHomeFragment)) {
            return texts;
        }
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        layOut(list, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
