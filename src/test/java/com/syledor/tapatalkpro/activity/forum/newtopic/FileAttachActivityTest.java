/*
 * Opens the attachment screen with a content Uri as its data and the attachment bean under
 * "attach". It then checks three steps in order: the file name is shown, tapping the container
 * starts ACTION_VIEW for that Uri with the bean's MIME type, and menu item 0 sets RESULT_OK and
 * finishes. No server is involved, and the test does not wait on background work.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melvodex.postlib.model.MyAttachmentBean;
import com.melvodex.trinitunercomv3forums.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import app.test.AppTestRunner;

/** An attachment's screen names the file, opens it in an app for its type, and its Delete answers RESULT_OK. */
@RunWith(AppTestRunner.class)
public class FileAttachActivityTest {

    @Test
    public void showsOpensAndDeletesTheAttachment() {
        MyAttachmentBean attachment = new MyAttachmentBean();
        attachment.setOriginalName("manual.pdf");
        attachment.setMime("application/pdf");
        attachment.setFileSize(2048);
        Uri file = Uri.parse("content://files/manual.pdf");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileAttachActivity.class)
                .setData(file).putExtra("attach", attachment);
        FileAttachActivity screen = Robolectric.buildActivity(FileAttachActivity.class, intent).setup().get();
        assertEquals("manual.pdf", ((TextView) screen.findViewById(R.id.attach_filename)).getText().toString());

        screen.findViewById(R.id.attach_container).performClick();
        // The type comes from the bean's MIME, since the Uri alone ends in ".pdf" and carries no
        // type.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(file, opened.getData());
        assertEquals("application/pdf", opened.getType());

        // Item 0 is the Delete action, which answers RESULT_OK to the screen that opened this one.
        screen.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
