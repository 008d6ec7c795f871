/*
 * Checks how a post's content behaves on the thread screen: a spoiler that opens on tap, a quote
 * and a link rendered as spans, an author name that opens a profile, and a post link that opens
 * another thread. openTopic puts a topic by alice into a fresh sub-forum, enters as a guest and
 * waits for the thread's first post row. rows lays the list out before it is read, and postRow
 * counts only rows that show an author. Each test starts from openTopic; the post-link test first
 * adds the topic by bob that it links to.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.QuoteSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** What a post's content does on the thread screen: spoilers, quotes and links, its author, its links to other posts. */
@RunWith(AppTestRunner.class)
public class PostContentTest extends ForumServerTest {

    @Test
    public void aSpoilerInAPostTogglesOpen() throws Exception {
        ThreadActivity screen = openTopic("Film", "Seen it? [spoiler=Ending]The dog lives[/spoiler]");
        View post = postRow(screen, 0);
        View body = post.findViewById(R.id.spoiler_content);
        TextView title = post.findViewById(R.id.spoiler_title);
        // The text before the spoiler stays in post_content, and the spoiler's body goes to its
        // own views.
        assertEquals("Seen it? ", ((TextView) post.findViewById(R.id.post_content)).getText().toString());
        assertEquals(View.GONE, body.getVisibility());
        // While closed, the title shows the spoiler's name; once open, it shows HIDE.
        assertEquals("Ending", title.getText().toString());

        post.findViewById(R.id.spoiler_header).performClick();

        assertEquals(View.VISIBLE, body.getVisibility());
        assertEquals("The dog lives", ((TextView) post.findViewById(R.id.spoiler_text)).getText().toString());
        assertEquals("HIDE", title.getText().toString());
    }

    @Test
    public void aQuoteAndALinkInAPostShowRendered() throws Exception {
        ThreadActivity screen = openTopic("Film", "[quote=bob]Out in May[/quote]See [url=http://example.org/trailer]the trailer[/url]");
        TextView content = postRow(screen, 0).findViewById(R.id.post_content);
        Spanned text = (Spanned) content.getText();
        // The quote's author and text come first, each on its own line; trim removes whitespace at
        // the ends of the rendered text.
        assertEquals("bob\nOut in May\n\nSee the trailer", text.toString().trim());
        QuoteSpan quote = text.getSpans(0, text.length(), QuoteSpan.class)[0];
        // The quote span covers the author line and the quoted text, not the text that follows.
        assertEquals("bob\nOut in May", text.subSequence(text.getSpanStart(quote), text.getSpanEnd(quote)).toString().trim());
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // The link span covers only the link's label.
        assertEquals("the trailer", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
    }

    @Test
    public void aTapOnAPostsAuthorOpensTheirProfile() throws Exception {
        ThreadActivity screen = openTopic("Film", "Seen it?");

        postRow(screen, 0).findViewById(R.id.post_author).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check holds however
        // the intent names its target.
        assertEquals(ProfilesActivity.class.getName(),
                screen.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        OpenForumProfileBuilder.ProfileParams params =
                (OpenForumProfileBuilder.ProfileParams) opened.getSerializableExtra("forum_profile");
        // The profile parameters arrive as a Serializable under forum_profile and name the post's
        // author.
        assertEquals("alice", params.userName);
    }

    @Test
    public void aLinkToAnotherTopicsPostOpensThatThread() throws Exception {
        Forum.User bob = forum.addUser("bob", "pass");
        Forum.SubForum films = forum.addSubForum(forum.addCategory("Cinema", "").id, "Films", "");
        Forum.Topic sequel = forum.addTopic(films.id, bob.id, "The sequel", "Out in May");
        Forum.Post date = forum.addPost(sequel.id, bob.id, "May 5th");
        // The post links to bob's second post, in another topic, by its id.
        ThreadActivity screen = openTopic("Film", "See [post=" + date.id + "]the date[/post]");
        // The link is rendered as the first view in post_blocks, not as a span inside
        // post_content.
        TextView link = (TextView) ((ViewGroup) postRow(screen, 0).findViewById(R.id.post_blocks)).getChildAt(0);
        assertEquals("the date", link.getText().toString());

        link.performClick();

        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Waits until the new screen shows the other topic's title and at least its two posts.
        idleUntil(() -> "The sequel".equals(String.valueOf(thread.getTitle())) && rows(thread).getChildCount() >= 2);
        // Index 1 is the second post row, the linked "May 5th" reply.
        assertEquals("May 5th", ((TextView) postRow(thread, 1).findViewById(R.id.post_content)).getText().toString());
    }

    /** A topic by alice, with its first post's text, opened on its thread screen once its posts show. */
    private ThreadActivity openTopic(String title, String text) throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.SubForum talk = forum.addSubForum(forum.addCategory("Talk", "").id, "General", "");
        Forum.Topic topic = forum.addTopic(talk.id, alice.id, title, text);
        // the forum's status as the app loads it (get_config)
        visitAsGuest();
        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, topic);
        // Waits until the list has rows and one of them shows a post.
        idleUntil(() -> rows(screen).getChildCount() > 0 && postRow(screen, 0) != null);
        return screen;
    }

    private static RecyclerView rows(ThreadActivity screen) {
        RecyclerView list = ThreadActivityTest.fragment(screen).recyclerView;
        // Lays the list out so that its rows exist as children before callers read them.
        layOut(list, 2000);
        return list;
    }

    /** The row of the thread's post at index, or null while it is not listed. */
    private static View postRow(ThreadActivity screen, int index) {
        RecyclerView list = rows(screen);
        int found = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // found is compared before it is incremented. For index 1, the first author row
            // compares 0 with 1 and moves found to 1; the second compares 1 with 1 and is
            // returned.
            if (row.findViewById(R.id.post_author) != null && found++ == index) return row;
        }
        // Null while fewer than index + 1 post rows are laid out.
        return null;
    }
}
