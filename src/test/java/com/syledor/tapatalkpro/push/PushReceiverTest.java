/*
 * Sends push messages to the app as broadcasts with the push receive action and checks which
 * notifications appear. The first test seeds a topic, a subscription to it and a reply, then sends
 * a reply push naming them. It follows the notification's content intent into a thread screen and
 * reads its posts with posts, which lays out the list and pairs each row's author with its text.
 * The second test sends three pushes of which one should show, waits for it, then waits longer to
 * catch any late notification.
 */
package com.syledor.tapatalkpro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import app.test.AppTestRunner;
import app.thread.ThreadFragment;
import stub.forum.Forum;

/** Pushes as the system delivers them to the app's push receiver. */
@RunWith(AppTestRunner.class)
public class PushReceiverTest extends ForumServerTest {

    @Test
    public void aNewReplyPushPostsANotificationThatOpensTheThread() throws Exception {
        signInToService(7);
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "pass");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        // The topic's author is subscribed to the topic that then receives the reply.
        forum.subscribe(alice.id, oil.id);
        Forum.Post reply = forum.addPost(oil.id, bob.id, "5W-30 is fine");
        visitAsGuest();

        // The intent is aimed at the app's own package. Its extras name the forum (fid), the topic
        // (did), the post (pid) and the author, along with the category and sub-forum names.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(app.getPackageName())
                .putExtra("type", "sub").putExtra("fid", String.valueOf(forum.serviceId()))
                .putExtra("did", String.valueOf(oil.id)).putExtra("pid", String.valueOf(reply.id))
                .putExtra("author", "bob").putExtra("authorid", String.valueOf(bob.id))
                .putExtra("author_avatar", server.url() + "/no-avatar.png")
                .putExtra("title", "Oil change").putExtra("fname", "Cars").putExtra("sfname", "Engines"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        idleUntil(() -> notifications.size() == 1);

        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals(PushChannel.SUBSCRIBE_TOPIC.id(), posted.getChannelId());
        // The title joins the category and the sub-forum from the extras with a dash, here giving
        // "Cars - Engines".
        assertEquals("Cars - Engines", posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Oil change"));
        // getSavedIntent returns the intent the PendingIntent wraps, and that intent is opened as
        // a running thread screen.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class, opened).setup().get();
        // Two rows are expected: the opening post and the reply.
        idleUntil(() -> posts(screen).size() == 2);
        assertEquals(Arrays.asList("alice: Which oil?", "bob: 5W-30 is fine"), posts(screen));
    }

    /** The forum's own app takes no follow pushes, and a reply push needs its topic; a quote push still shows. */
    @Test
    public void pushesThisAppCannotOpenPostNothing() throws Exception {
        signInToService(7);
        String fid = String.valueOf(forum.serviceId());
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", "follow").putExtra("fid", fid).putExtra("author", "bob").putExtra("authorid", "2"));
        // This reply push has no did extra, so it carries no topic.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", "sub").putExtra("fid", fid).putExtra("author", "bob").putExtra("title", "Oil change"));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", "quote").putExtra("fid", fid).putExtra("did", "1").putExtra("author", "bob")
                .putExtra("author_avatar", server.url() + "/no-avatar.png").putExtra("title", "Oil change"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The test first waits for the quote notification. It then sleeps and idles again, so that
        // a late notification from either of the other two pushes would appear before the count is
        // checked.
        idleUntil(() -> notifications.size() == 1);
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, notifications.size());
        assertEquals(PushChannel.QUOTE.id(), notifications.getAllNotifications().get(0).getChannelId());
    }

    private static List<String> posts(ThreadActivity screen) {
        List<String> shown = new ArrayList<>();
        RecyclerView list = ((ThreadFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_content)).recyclerView;
        layOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView author = list.getChildAt(i).findViewById(R.id.post_author);
            TextView text = list.getChildAt(i).findViewById(R.id.post_content);
            // Rows without an author view are skipped. Each kept row reads as its author, a colon
            // and its text.
            if (author != null) shown.add(author.getText() + ": " + text.getText());
        }
        return shown;
    }
}
