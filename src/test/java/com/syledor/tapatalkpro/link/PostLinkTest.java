/*
 * Follows a link inside a post to another topic of the same forum. The test seeds a target topic
 * and a second topic whose body holds an anchor to the target's URL. It opens the second topic
 * through ThreadOpener, finds the clickable span in the rendered post and clicks it. It then opens
 * the started intent as a thread screen and checks that the target's first post shows. postContent
 * serves both screens: it lays out the list until a post body view exists, then asserts that
 * view's text.
 */
package com.syledor.tapatalkpro.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.links.ThreadOpener;
import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import com.melvodex.postlib.model.Topic;
import stub.forum.Forum;

/** A tap on a link in a post to another topic of the forum opens that topic in the app. */
@RunWith(AppTestRunner.class)
public class PostLinkTest extends ForumServerTest {

    @Test
    public void aLinkInAPostOpensTheTopicItLeadsTo() throws Exception {
        // The link's host is the test server, so the service base URL has to point there too.
        EngineUrls.setServiceBaseUrl(server.url());
        Forum.User bob = forum.addUser("bob", "pass");
        Forum.SubForum films = forum.addSubForum(forum.addCategory("Cinema", "").id, "Films", "");
        Forum.Topic sequel = forum.addTopic(films.id, bob.id, "The sequel", "Out in May");
        // The URL uses the forum's topic path form, with the service id and the target topic's id.
        String url = server.url() + "/topic/" + forum.serviceId() + "-stand-in/" + sequel.id + "-the-sequel";
        Forum.Topic news = forum.addTopic(films.id, bob.id, "News", "See <a href=\"" + url + "\">the sequel</a>");
        // Both topics are read without logging in.
        visitAsGuest();

        ThreadActivity thread = open(news);
        // The anchor's markup is rendered away, leaving only its text in the post body.
        TextView content = postContent(thread, "See the sequel");
        Spanned text = (Spanned) content.getText();
        // The first clickable span is the link, and calling its onClick skips touch handling.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);

        // The link resolves asynchronously, so the test waits until a started activity shows up
        // before taking it.
        idleUntil(() -> shadowOf(thread).peekNextStartedActivity() != null);
        Intent opened = shadowOf(thread).getNextStartedActivity();
        // The thread screen receives the topic id as a string extra under topic_id.
        assertEquals(String.valueOf(sequel.id), opened.getStringExtra("topic_id"));
        ThreadActivity linked = Robolectric.buildActivity(ThreadActivity.class, opened).setup().get();
        postContent(linked, "Out in May");
    }

    private ThreadActivity open(Forum.Topic forumTopic) {
        // Only the id and the title are set on the topic handed to the opener.
        Topic topic = new Topic();
        topic.setId(String.valueOf(forumTopic.id));
        topic.setTitle(forumTopic.title);
        // A blank activity serves as the caller, and it records the intent that ThreadOpener
        // starts.
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ThreadOpener.openTopic(list, topic, forumStatus, "subforum", 0);
        return Robolectric.buildActivity(ThreadActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The first post's text once the thread shows it. */
    private static TextView postContent(ThreadActivity screen, String expected) throws InterruptedException {
        RecyclerView list = ((ThreadFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_content)).recyclerView;
        TextView[] content = new TextView[1];
        // The list is laid out on every try, because rows appear only once the posts have loaded
        // and a layout pass binds them.
        idleUntil(() -> {
            layOut(list, 2000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows without a post_content view are skipped, and the first row that has one is
                // taken.
                TextView text = list.getChildAt(i).findViewById(R.id.post_content);
                if (text != null) {
                    content[0] = text;
                    return true;
                }
            }
            return false;
        });
        assertEquals(expected, content[0].getText().toString());
        return content[0];
    }
}
