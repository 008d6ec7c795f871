/*
 * Drives the new-topic composer through attaching an image, against the forum test server that
 * ForumServerTest provides. The composer is opened from a sub-forum's topic list, and a file comes
 * back as the result of a gallery or camera request. Each test then waits until the composer's
 * text holds an [IMG] tag, and the number in that tag is the attachment id that the server stored
 * the bytes under. The seed method builds the state every test relies on: a sub-forum with one
 * topic and two required prefixes, service calls aimed at the server, and a second member logged
 * in.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.test.AppTestRunner;
import stub.forum.Forum;

/** A member puts an image in a new topic: picked from the gallery, uploaded to the app's image hosting. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateTopicImageTest extends ForumServerTest {
    private static final Pattern IMG = Pattern.compile("\\[IMG\\](.*attachment\\.php\\?id=(\\d+))\\[/IMG\\]");
    /**
     * Set by seed; the tests use it to open the topic list and to query the topics that were sent.
     */
    private Forum.SubForum engines;

    @Before
    public void seed() throws InterruptedException {
        Forum.User alice = forum.addUser("alice", "pass");
        engines = forum.addSubForum(forum.addCategory("Cars", "").id, "Engines", "");
        // The seeded topic gives openSubForum a title to wait for as the sign that the list has
        // loaded.
        forum.addTopic(engines.id, alice.id, "Oil change", "Which oil?");
        forum.addPrefix(engines.id, "1", "Question");
        forum.addPrefix(engines.id, "2", "Guide");
        // With a prefix required, a sent topic must carry one; the first test checks that its
        // topic has prefix "2".
        forum.setPrefixRequired(engines.id, true);
        // Points the app's service URLs at the test server, so uploads and other service calls
        // reach it.
        EngineUrls.setServiceBaseUrl(server.url());
        logIn(forum.addUser("bob", "pass"), "pass");
    }

    @Test
    public void aNewTopicWithAPrefixAndAnImageIsListedInItsSubForum() throws Exception {
        // No size is picked in this test, so an image this small is expected to go up without the
        // size dialog.
        File photo = image(new File(app.getCacheDir(), "engine.png"), 320, 200);
        CreateTopicActivity composer = CreateTopicActivityTest.openComposer(openSubForum(), 1).get();
        ((TextView) composer.findViewById(R.id.topic_title)).setText("Timing belt");
        EditText content = composer.findViewById(R.id.topic_content);
        content.setText("Mine: ");
        content.setSelection(content.length());
        pickFromGallery(composer, photo);

        // The upload runs in the background, so the test polls until the tag appears.
        idleUntil(() -> IMG.matcher(content.getText()).find());
        Matcher img = IMG.matcher(content.getText());
        // A fresh matcher needs find() before group(); the matcher made inside the lambda is
        // thrown away.
        img.find();
        assertEquals("Mine: " + img.group(), content.getText().toString());
        Forum.Attachment stored = forum.attachment(Integer.parseInt(img.group(2)));
        // An exact byte match shows that a small PNG is stored as it was, unlike the large images
        // below, which come back as JPEG.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), stored.bytes));

        // Item 0 is the send action: after it the composer finishes and the topic exists on the
        // server.
        composer.onOptionsItemSelected(new RoboMenuItem(0));
        idleUntil(composer::isFinishing);
        Forum.Topic sent = forum.topics(engines.id, "").get(0);
        assertEquals("Timing belt", sent.title);
        assertEquals("2", forum.topicPrefix(sent.id));
        // The post that was sent holds the same URL (group 1) that the composer's tag held.
        assertEquals("Mine: [IMG]" + img.group(1) + "[/IMG]", forum.posts(sent.id).get(0).text);
        // A fresh list screen shows that the new topic is listed, not just stored.
        SytaRiaActivity list = openSubForum();
        idleUntil(() -> titles(list).contains("Timing belt"));
    }

    @Test
    public void aLargeImageAsksForItsSizeAndGoesAtTheSizePicked() throws Exception {
        CreateTopicActivity composer = CreateTopicActivityTest.openComposer(openSubForum(), 0).get();
        TextView content = composer.findViewById(R.id.topic_content);
        // 2400×1600 passes 1024 on both sides, so picking it opens the size dialog instead of
        // uploading.
        pickFromGallery(composer, image(new File(app.getCacheDir(), "wide.png"), 2400, 1600));

        // original, medium (halved until neither side passes 1024) and small (half of that)
        ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Medium halves 2400×1600 to 1200×800 (still over 1024), then to 600×400; small halves
        // that again to 300×200, in row 2.
        assertEquals(composer.getString(R.string.upload_choice_small, 300, 200), sizes.getAdapter().getItem(2));
        sizes.performItemClick(null, 2, 2);

        BitmapFactory.Options bounds = sentImage(content);
        // The source file is a PNG, yet the upload is re-encoded as JPEG at the chosen size.
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(300, bounds.outWidth);
        assertEquals(200, bounds.outHeight);
    }

    @Test
    public void aMediumImageGoesAtTheSizeTheDialogOffered() throws Exception {
        CreateTopicActivity composer = CreateTopicActivityTest.openComposer(openSubForum(), 0).get();
        TextView content = composer.findViewById(R.id.topic_content);
        pickFromGallery(composer, image(new File(app.getCacheDir(), "square.png"), 2048, 1536));

        ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // One halving turns 2048×1536 into 1024×768; neither side passes 1024, so medium stops
        // there, in row 1.
        assertEquals(composer.getString(R.string.upload_choice_medium, 1024, 768), sizes.getAdapter().getItem(1));
        sizes.performItemClick(null, 1, 1);

        BitmapFactory.Options bounds = sentImage(content);
        assertEquals(1024, bounds.outWidth);
        assertEquals(768, bounds.outHeight);
    }

    @Test
    public void aFileTheImageHostingRefusesIsToldAndLeavesTheMessageAsItWas() throws Exception {
        File notes = new File(app.getCacheDir(), "notes.png");
        // The .png name has text behind it, so the server's image hosting refuses the content.
        Files.write(notes.toPath(), "no picture here".getBytes());
        CreateTopicActivity composer = CreateTopicActivityTest.openComposer(openSubForum(), 0).get();
        TextView content = composer.findViewById(R.id.topic_content);
        content.setText("Mine: ");
        pickFromGallery(composer, notes);

        // The toast carries the server's refusal text.
        idleUntil(() -> "not an image".equals(ShadowToast.getTextOfLatestToast()));
        // A refused upload inserts no tag and leaves the text untouched.
        assertEquals("Mine: ", content.getText().toString());
    }

    @Test
    public void withACameraAPhotoTakenGoesInTheMessage() throws Exception {
        // With a camera present, the attach dialog offers the camera as its row 1.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CreateTopicActivity composer = CreateTopicActivityTest.openComposer(openSubForum(), 0).get();
        TextView content = composer.findViewById(R.id.topic_content);
        composer.findViewById(R.id.attach_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera app writes the photo to the file the composer gave it
        File photo = image(new File(composer.cameraFilePath), 320, 200);
        // The result has no data, so the composer must find the photo through cameraFilePath, the
        // file written just above.
        shadowOf(composer).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idleUntil(() -> IMG.matcher(content.getText()).find());
        Matcher img = IMG.matcher(content.getText());
        img.find();
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()),
                forum.attachment(Integer.parseInt(img.group(2))).bytes));
    }

    /** The attach button, its gallery row, and the gallery answering with the file. */
    /** The size and type of the image that the forum holds, once the composer's text links it. */
    private BitmapFactory.Options sentImage(TextView content) throws InterruptedException {
        idleUntil(() -> IMG.matcher(content.getText()).find());
        Matcher img = IMG.matcher(content.getText());
        img.find();
        byte[] sent = forum.attachment(Integer.parseInt(img.group(2))).bytes;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size and MIME type are decoded, not the pixels, and decodeByteArray then
        // returns null; outWidth, outHeight and outMimeType are still filled in.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, bounds);
        return bounds;
    }

    private static void pickFromGallery(CreateTopicActivity composer, File file) {
        // Row 0 of the attach dialog is the gallery.
        composer.findViewById(R.id.attach_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // A file Uri stands in as the gallery's answer; the composer reads the image from it.
        shadowOf(composer).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File image(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One opaque colour fills the bitmap, so only its size varies between tests.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the file is an exact encoding
            // of the bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private SytaRiaActivity openSubForum() throws InterruptedException {
        Intent intent = new Intent(app, SytaRiaActivity.class)
                .putExtra("melvodex_forum_id", forumStatus.getId())
                .putExtra("sytaria_id", String.valueOf(engines.id));
        SytaRiaActivity screen = Robolectric.buildActivity(SytaRiaActivity.class, intent).setup().get();
        // Waiting for the seeded title means the list has loaded before a test uses the screen.
        idleUntil(() -> titles(screen).contains("Oil change"));
        return screen;
    }

    private static java.util.List<String> titles(SytaRiaActivity screen) {
        // The sub-forum id is read back from the screen's own intent, so this works for any screen
        // that openSubForum opened.
        return SytaRiaActivityTest.topicTitles(screen, screen.getIntent().getStringExtra("sytaria_id"));
    }
}
