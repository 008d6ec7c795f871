/*
 * Checks that tapping the second inline image of a reply starts the gallery with every image URL
 * of that post and puts the gallery's pager on the tapped image. The test stores two PNG
 * attachments on the stub forum server and embeds them as [img] tags in a reply. It logs in as a
 * member, opens the thread through ThreadActivityTest.openThread and polls with idleUntil until
 * both images have loaded. The gallery is then built from the captured intent, because Robolectric
 * records started activities instead of launching them. images() finds the image views by walking
 * the laid-out list, and png() makes the attachment bytes.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tools.SyledorGalleryActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.post.PostImageView;
import app.test.AppTestRunner;
import stub.forum.Forum;

/** A member taps an image in a post on the thread screen and the gallery opens at that image. */
@RunWith(AppTestRunner.class)
public class PostImageTest extends ForumServerTest {

    @Test
    public void aTapOnAPostsImageOpensTheGalleryAtIt() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.Topic topic = forum.addTopic(forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id,
                alice.id, "My engines", "Photos below");
        int firstPost = forum.posts(topic.id).get(0).id;
        // Each URL points at the stub server's attachment.php with the new attachment's id. The
        // 40x30 and 30x40 sizes give the two images opposite aspect ratios, so the check below can
        // tell which bitmap was drawn.
        String wide = server.url() + "/attachment.php?id=" + forum.addAttachment(firstPost, "wide.png", "image", png(40, 30)).id;
        String tall = server.url() + "/attachment.php?id=" + forum.addAttachment(firstPost, "tall.png", "image", png(30, 40)).id;
        // The wide image comes first and the tall one second, so the tall image is index 1 both
        // among the image views and in the gallery's list.
        forum.addPost(topic.id, alice.id, "Old [img]" + wide + "[/img] and new [img]" + tall + "[/img]");
        logIn(bob, "secret");

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, topic);
        // Waiting for the progress bar to be gone as well as for loading to end means the drawable
        // read next is the one set after the download.
        idleUntil(() -> images(screen).size() == 2 && !images(screen).get(1).isLoading()
                && images(screen).get(1).getProgressBar().getVisibility() == View.GONE);
        PostImageView second = images(screen).get(1);
        // the tall photo, 30 x 40, not the broken-image drawable
        Bitmap shown = ((BitmapDrawable) second.getImageView().getDrawable()).getBitmap();
        // This holds for 30x40 (30 * 4 = 120 = 40 * 3) but not for 40x30 (160 against 90), and it
        // still holds if the bitmap was scaled with its ratio kept.
        assertEquals(shown.getWidth() * 4, shown.getHeight() * 3);

        second.getImageView().performClick();

        // getNextStartedActivity removes and returns the intent that the thread screen started.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // Resolving through the package manager checks which activity the intent reaches, so the
        // check passes whether the intent names the gallery directly or not.
        assertEquals(SyledorGalleryActivity.class.getName(),
                screen.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        // The "data" extra must list the post's image URLs in the order they appear in the text.
        assertEquals(List.of(wide, tall), opened.getStringArrayListExtra("data"));
        SyledorGalleryActivity gallery = Robolectric.buildActivity(SyledorGalleryActivity.class, opened).setup().get();
        // This takes the pager to be the first child of the content root, and the cast fails if
        // the gallery's layout puts anything else there.
        ViewPager pager = (ViewPager) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // Page 1 is the tapped tall image.
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Draws a blank ARGB_8888 bitmap of the given size and returns its PNG encoding. The quality
     * argument of 100 has no effect on lossless PNG.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The images of the thread's second post, once it is listed. */
    private static List<PostImageView> images(ThreadActivity screen) {
        // Laying the list out 2000 pixels tall binds enough rows for the thread's posts to have
        // views.
        RecyclerView list = ThreadActivityTest.fragment(screen).recyclerView;
        layOut(list, 2000);
        List<PostImageView> images = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a post_blocks view, such as the breadcrumb row, give null and are
            // skipped by the inner loop's null check. Only direct children of post_blocks are
            // examined.
            ViewGroup blocks = list.getChildAt(i).findViewById(R.id.post_blocks);
            for (int j = 0; blocks != null && j < blocks.getChildCount(); j++) {
                if (blocks.getChildAt(j) instanceof PostImageView) images.add((PostImageView) blocks.getChildAt(j));
            }
        }
        // The order is row by row, then block by block within each row, so images keep their order
        // in the text.
        return images;
    }
}
