/*
 * Seeds a sub-forum with two topics: one holds a PNG, and the other holds a PNG plus a text
 * attachment. It then opens FeedGalleryActivity by the forum account's id. The test checks that
 * only the two pictures are listed, newest topic first, in a staggered grid, each keeping its
 * proportions. It then lays the list out and taps the second cell, expecting a thread view intent
 * for the older topic. The forum, app, account and wait helpers come from ForumServerTest.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The feed's gallery card opens the forum's gallery: its posts' pictures, newest first; a tap opens the picture's thread. */
@RunWith(AppTestRunner.class)
public class FeedGalleryActivityTest extends ForumServerTest {

    @Test
    public void theGalleryListsTheForumsPicturesAndATapOpensTheirThread() throws Exception {
        signInToService(7);
        visitAsGuest();
        // The forum is seeded only after the service sign-in and the guest visit, and before the
        // screen is built.
        Forum.User alice = forum.addUser("alice", "pass");
        int engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id;
        Forum.Topic old = forum.addTopic(engines, alice.id, "Old engine", "A photo");
        Forum.Topic fresh = forum.addTopic(engines, alice.id, "New engine", "Another");
        forum.addAttachment(forum.posts(old.id).get(0).id, "old.png", "image/png", png(40, 30));
        // new.png is 30 wide and 60 tall, so whatever the column width, its scaled height is twice
        // its width, as asserted below.
        forum.addAttachment(forum.posts(fresh.id).get(0).id, "new.png", "image/png", png(30, 60));
        // The text/plain attachment must not become a gallery item; the wait below expects exactly
        // two pictures.
        forum.addAttachment(forum.posts(fresh.id).get(0).id, "notes.txt", "text/plain", "no picture".getBytes());

        Intent intent = new Intent(app, FeedGalleryActivity.class);
        intent.putExtra("melvodex_forum_id", forumAccount().getId());
        FeedGalleryActivity screen = Robolectric.buildActivity(FeedGalleryActivity.class, intent).setup().get();
        // The count covers only FeedGalleryVM items, so other kinds of items in the adapter do not
        // affect the wait.
        idleUntil(() -> pictures(screen).size() == 2);

        List<FeedGalleryVM> pictures = pictures(screen);
        // The New engine topic was added after Old engine, so newest first puts it at index 0.
        assertEquals("New engine", pictures.get(0).title);
        assertEquals("Old engine", pictures.get(1).title);
        // a picture keeps its proportions in its column
        assertEquals(pictures.get(0).portraitWidth * 2, pictures.get(0).portraitHeight);
        assertEquals(StaggeredGridLayoutManager.class, screen.recyclerView.getLayoutManager().getClass());

        // After layout, the grid has child views; the child at index 1 is the older picture.
        layOut(screen.recyclerView, 2000);
        screen.recyclerView.getChildAt(1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The thread is opened through a data URI built on the app's package name, with the topic
        // carried as a ThreadParams parcel.
        assertEquals(app.getPackageName() + "://thread/view_topic", opened.getData().toString());
        OpenThreadBuilder$ThreadParams params = opened.getParcelableExtra("forum_thread_params");
        assertEquals(String.valueOf(old.id), params.topic.getId());
    }

    private static List<FeedGalleryVM> pictures(FeedGalleryActivity screen) {
        List<FeedGalleryVM> pictures = new ArrayList<>();
        // The adapter's items are typed as Object, so only FeedGalleryVM entries are kept as
        // pictures.
        for (Object item : screen.adapter.getItems()) if (item instanceof FeedGalleryVM) pictures.add((FeedGalleryVM) item);
        return pictures;
    }

    /**
     * Encodes a blank ARGB bitmap of the given size, so the attachment is a real PNG with known
     * dimensions for the gallery to size by.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
