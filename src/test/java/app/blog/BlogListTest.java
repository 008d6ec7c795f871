/*
 * Seeds a blog sub-forum with topics and opens the forum's screen with BlogFragment swapped in.
 * Rows are read by view id after forcing a layout. A card click is checked through the next
 * started intent, and that intent is then built into the BlogActivity that shows the post and its
 * comments. Each wait polls: it lays the list out at a fixed height and compares the visible
 * texts, because rows exist only after the loads finish and a layout pass runs.
 */
package app.blog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** A forum's blog on the forum's screen: its posts, newest first; a card opens its post with its comments. */
@RunWith(AppTestRunner.class)
public class BlogListTest extends ForumServerTest {

    @Test
    public void theListShowsTheForumsPostsAndACardOpensItsPost() throws Exception {
        Forum.User alice = forum.addUser("alice", "secret");
        Forum.SubForum news = forum.addSubForum(forum.addCategory("News", "").id, "Blog", "");
        forum.addTopic(news.id, alice.id, "First post", "Hello");
        // Added after First post, so it heads the newest-first list.
        Forum.Topic second = forum.addTopic(news.id, alice.id, "Second post", "Again");
        // Bob's reply becomes the single comment that the post screen shows.
        forum.addPost(second.id, forum.addUser("bob", "secret").id, "Nice one");
        SlidingMenuActivity activity = openBlog();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> expected = Arrays.asList("Second post", "First post");
        idleUntil(() -> {
            // Lays the list out on every poll, because adapter rows become child views only after
            // layout.
            layOut(list, 2000);
            return texts(list, R.id.blog_topictitle).equals(expected);
        });
        assertEquals(Arrays.asList("alice", "alice"), texts(list, R.id.username));

        // Child 0 is the newest card, Second post, whose id the extras below carry.
        list.getChildAt(0).findViewById(R.id.cardview_layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(second.id), opened.getStringExtra("blogId"));
        assertEquals(forum.serviceId(), opened.getIntExtra("melvodex_forum_id", 0));

        // The very intent the card started is built into the activity, so the post screen loads
        // just as it would from the click.
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, opened).setup().get();
        idleUntil(() -> {
            layOut(blog.listView, 2000);
            return texts(blog.listView, R.id.topic_title).equals(Collections.singletonList("Second post"));
        });
        assertEquals(Collections.singletonList("Nice one"), texts(blog.listView, R.id.blog_commentview_content));
        assertEquals(Collections.singletonList("bob"), texts(blog.listView, R.id.blog_commentview_username));
    }

    @Test
    public void aForumWithoutPostsShowsThatItHasNone() throws Exception {
        SlidingMenuActivity activity = openBlog();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> {
            layOut(list, 2000);
            // The wait ends on any message row, and the assert then checks its exact text.
            return !texts(list, R.id.message_text).isEmpty();
        });
        assertEquals(Collections.singletonList("No blog posts"), texts(list, R.id.message_text));
    }

    /** A blog post lists the forum's posts under it, in the recommended row; a tap on one opens it with its text. */
    @Test
    public void aPostListsTheForumsOtherPostsUnderItAndOneOpens() throws Exception {
        Forum.User alice = forum.addUser("alice", "secret");
        Forum.SubForum news = forum.addSubForum(forum.addCategory("News", "").id, "Blog", "");
        forum.addTopic(news.id, alice.id, "First post", "Hello");
        Forum.Topic second = forum.addTopic(news.id, alice.id, "Second post", "Again");
        // This test opens BlogActivity without openBlog, so it points the service at the local
        // server itself.
        EngineUrls.setServiceBaseUrl(server.url());
        Intent intent = new Intent(app, BlogActivity.class).putExtra("tapatalkforum", forumAccount())
                .putExtra("blogId", String.valueOf(second.id));
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, intent).setup().get();
        View[] first = {null};
        idleUntil(() -> {
            layOut(blog.listView, 2000);
            for (int i = 0; i < blog.listView.getChildCount(); i++) {
                View row = blog.listView.getChildAt(i);
                // Only a visible TrendingGroupHolder row is searched. Its inner RecyclerView needs
                // its own layout pass before it has children.
                if (row.getTag() instanceof TrendingGroupHolder && row.getVisibility() == View.VISIBLE) {
                    RecyclerView posts = ((TrendingGroupHolder) row.getTag()).getRecyclerView();
                    layOut(posts, 200);
                    for (int j = 0; j < posts.getChildCount(); j++) {
                        // Each inner child is a TextView, and the one reading First post is kept
                        // to be clicked.
                        if ("First post".equals(((TextView) posts.getChildAt(j)).getText().toString())) first[0] = posts.getChildAt(j);
                    }
                }
            }
            return first[0] != null;
        });

        first[0].performClick();
        // The click starts another BlogActivity, and its intent is built at once.
        BlogActivity opened = Robolectric.buildActivity(BlogActivity.class, shadowOf(blog).getNextStartedActivity()).setup().get();
        idleUntil(() -> {
            layOut(opened.listView, 2000);
            return texts(opened.listView, R.id.topic_title).equals(Collections.singletonList("First post"));
        });
        ViewGroup content = opened.listView.getChildAt(0).findViewById(R.id.post_content);
        // The body is nested: post_content's first child is a group whose first child is the
        // TextView holding Hello.
        assertEquals("Hello", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /** The forum's screen, with its blog in place of its home once the forum's status is loaded. */
    private SlidingMenuActivity openBlog() throws Exception {
        EngineUrls.setServiceBaseUrl(server.url());
        Intent intent = new Intent(app, SlidingMenuActivity.class).putExtra("tapatalkforum", forumAccount());
        SlidingMenuActivity activity = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The fragment needs the forum status, so the swap waits until the activity has loaded it.
        idleUntil(() -> activity.forumStatus != null);
        // commitNow applies the replacement before returning, so the blog's list is in the view
        // tree when callers look for it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new BlogFragment()).commitNow();
        return activity;
    }
}
