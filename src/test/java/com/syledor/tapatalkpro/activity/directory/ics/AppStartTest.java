/*
 * Starts the single-forum build through IcsEntryActivity, follows the intent it starts to
 * SlidingMenuActivity, and checks the forum home. The home must show the app name, both categories
 * with their sub-forums, and the licence refusal dialog. The class setup seeds the server's forum
 * with two categories of one sub-forum each. It then publishes the server URL as the forum.url
 * property before any activity is built. The home's list and the dialog arrive separately, so each
 * gets its own polling loop under one shared deadline. visibleText is also used by
 * AccountStartTest.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.test.AppTestRunner;
import stub.forum.Forum;
import stub.forum.ForumServer;

/**
 * The start command: the app started from its launcher, with the stand-in forum server (two
 * categories with a sub-forum each) as its forum and service. Prints the screen's visible text and saves a PNG of it (target/start.png).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static ForumServer server;

    @BeforeClass
    public static void startServer() {
        server = ForumServer.start(0);
        Forum.SubForum news = server.forum().addCategory("News", "What is new");
        server.forum().addSubForum(news.id, "Announcements", "From the team");
        Forum.SubForum help = server.forum().addCategory("Help", "");
        server.forum().addSubForum(help.id, "Questions", "Ask here");
        System.setProperty("forum.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("forum.url");
    }

    @Test
    public void theOneForumAppOpensItsForumHomeWhereTheLicenceCheckRefuses() throws Exception {
        Activity entry = Robolectric.buildActivity(IcsEntryActivity.class).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), next.getComponent().getClassName());

        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, next).setup().get();
        // One 10-second deadline covers both loops below. Once it passes, the loops stop and the
        // asserts report whatever was shown.
        long end = System.currentTimeMillis() + 10000;
        // The dialog comes up after work off the main thread. The main looper is idled in small
        // steps, with 5 ms sleeps in between so that other threads can post their results.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // If the deadline passed without a dialog, this is null and the test fails at getWindow
        // below.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> text = new ArrayList<>();
        // The text is gathered afresh on each pass until the last sub-forum, Questions, is shown.
        // This loop does not sleep.
        while (!text.contains("Questions") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Cleared on each pass so that labels from earlier layouts are not counted twice.
            text.clear();
            visibleText(home.getWindow().getDecorView(), text);
        }
        // The dialog has its own window outside the home's view tree, so its text is appended
        // separately.
        visibleText(dialog.getWindow().getDecorView(), text);
        System.out.println("Visible text: " + text);
        save(home.getWindow().getDecorView(), dialog.getWindow().getDecorView(), "target/start.png");

        assertTrue(text.contains(home.getString(com.melvodex.trinitunercomv3forums.R.string.app_name)));
        assertTrue(text.containsAll(List.of("News", "Announcements", "Help", "Questions")));
        assertTrue(text.contains(home.getString(com.melvodex.trinitunercomv3forums.R.string.byo_invalid_license)));
    }

    /**
     * Walks the view tree in pre-order and appends the text of each visible TextView whose text is
     * not empty. A view that is not VISIBLE ends the walk for its whole subtree, because a hidden
     * parent hides its children. The same string can be added more than once.
     */
    static void visibleText(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The screen with the dialog drawn over its middle. */
    private static void save(View screen, View dialog, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Offsets the canvas by half the size difference so the dialog is drawn centred. For a
        // 480x800 screen and a 400x200 dialog, drawing starts at (40, 300). Dividing by 2f keeps
        // the half pixel when a difference is odd.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        // The quality argument has no effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
