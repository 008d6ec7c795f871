/*
 * Checks that the gallery activity loads an image attachment from the test forum. The test makes a
 * 40 by 30 PNG, attaches it to a topic's first post, and passes the attachment's URL in the data
 * extra. It then finds the first page of the ViewPager under the content view and waits until the
 * page's loading view is gone before reading its image view's bitmap.
 */
package com.syledor.tools;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** The gallery screen shows a post's image, fetched from the forum, on its page. */
@RunWith(AppTestRunner.class)
public class GalleryTest extends ForumServerTest {

    @Test
    public void theGalleryShowsAPostsImage() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.Topic topic = forum.addTopic(forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "").id,
                alice.id, "My engine", "A photo");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG at quality 100 keeps the pixels as they are; only the image's proportions are
        // checked later.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Forum.Attachment photo = forum.addAttachment(forum.posts(topic.id).get(0).id, "engine.png", "image", png.toByteArray());
        // The gallery takes a list of URLs; this one is the server's attachment path for the
        // photo's id.
        Intent open = new Intent(app, SyledorGalleryActivity.class)
                .putStringArrayListExtra("data", new ArrayList<>(List.of(server.url() + "/attachment.php?id=" + photo.id)));

        SyledorGalleryActivity gallery = Robolectric.buildActivity(SyledorGalleryActivity.class, open).setup().get();
        ViewGroup content = gallery.findViewById(android.R.id.content);
        View page = ((ViewPager) content.getChildAt(0)).getChildAt(0);
        // The loading view goes away when the fetch ends, so the bitmap check below decides
        // whether the photo arrived.
        idleUntil(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);

        // the 40 x 30 photo, not the broken-image drawable
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Compares proportions rather than size, since the shown bitmap may be scaled: 40 times 3
        // and 30 times 4 both give 120.
        assertEquals(shown.getWidth() * 3, shown.getHeight() * 4);
    }
}
