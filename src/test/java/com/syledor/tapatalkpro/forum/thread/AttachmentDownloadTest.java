/*
 * Checks an attachment download from the thread screen. The stub forum gets a topic whose first
 * post has a PDF attachment, bob signs in, and the thread is opened through ThreadActivityTest's
 * helper. A click on the attachment row is then followed until the row's presenter reports the
 * download. attachmentRow returns null until a laid-out post row has a non-empty attachment
 * container, which is what the waits poll on. The test finally compares the saved file with the
 * uploaded bytes and checks the row's size text.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.attachment.AttachmentPresenter;
import app.test.AppTestRunner;
import stub.forum.Forum;

/** A member taps a post's attachment on the thread screen and its bytes land in the download folder. */
@RunWith(AppTestRunner.class)
public class AttachmentDownloadTest extends ForumServerTest {

    @Test
    public void aMemberDownloadsAPostsAttachment() throws Exception {
        Forum.User alice = forum.addUser("alice", "pass");
        Forum.User bob = forum.addUser("bob", "secret");
        Forum.SubForum engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        Forum.Topic oil = forum.addTopic(engines.id, alice.id, "Oil change", "The manual is attached");
        // "Change the oil every 10000 km" is 29 ASCII characters, so 29 UTF-8 bytes, which is the
        // size the row is expected to show once saved.
        byte[] manual = "Change the oil every 10000 km".getBytes(StandardCharsets.UTF_8);
        // Attaches the file to the topic's first post, the one made from its opening text.
        forum.addAttachment(forum.posts(oil.id).get(0).id, "manual.pdf", "pdf", manual);
        logIn(bob, "secret");
        // Grants READ_MEDIA_IMAGES up front; no permission prompt is answered later in the test.
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        ThreadActivity screen = ThreadActivityTest.openThread(forumStatus, oil);
        // The attachment row exists only after the thread's posts have loaded and been bound, so
        // the test polls for it.
        idleUntil(() -> attachmentRow(screen) != null);
        AttachmentViewImp row = attachmentRow(screen);
        assertEquals("manual.pdf", row.nameText.getText().toString());

        row.performClick();
        AttachmentPresenter presenter = (AttachmentPresenter) row.presenter;
        // The test waits for getDownloading to turn true and then reads getLocalPath as the file
        // the presenter wrote.
        idleUntil(() -> presenter.getDownloading());

        assertArrayEquals(manual, Files.readAllBytes(new File(presenter.getLocalPath()).toPath()));
        // The size text is the saved_size string filled with the byte count.
        assertEquals(screen.getString(R.string.saved_size, "29 bytes"), row.sizeText.getText().toString());
    }

    /** The first post's first attachment row, once the thread's list shows it. */
    private static AttachmentViewImp attachmentRow(ThreadActivity screen) {
        RecyclerView list = ThreadActivityTest.fragment(screen).recyclerView;
        layOut(list, 2000);
        // Scans the laid-out rows in order, skipping rows that have no post_attachments container
        // or an empty one.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup attachments = list.getChildAt(i).findViewById(R.id.post_attachments);
            if (attachments != null && attachments.getChildCount() > 0) return (AttachmentViewImp) attachments.getChildAt(0);
        }
        // Null until a row with an attachment is laid out, letting idleUntil retry.
        return null;
    }
}
