/*
 * Starts the multi-forum build of the app through IcsEntryActivity and follows the intent it
 * starts to AccountEntryActivity. It then checks that screen's tab labels and which tab is
 * selected. The class setup starts a ForumServer and sets its URL and forum.byo=false as system
 * properties before any activity is built. The teardown clears both properties so later test
 * classes start without them. Visible text is gathered with AppStartTest.visibleText.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import app.test.AppTestRunner;
import stub.forum.ForumServer;

/**
 * The second start command: the app for many forums (forum.byo=false overrides config.xml's
 * is_byo) started from its launcher opens the account home. Prints the screen's visible text and
 * saves a PNG of it (target/account-start.png).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountStartTest {
    private static ForumServer server;

    @BeforeClass
    public static void startServer() {
        server = ForumServer.start(0);
        System.setProperty("forum.url", server.url());
        System.setProperty("forum.byo", "false");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("forum.url");
        System.clearProperty("forum.byo");
    }

    @Test
    public void theAppForManyForumsOpensTheAccountHome() throws Exception {
        Activity entry = Robolectric.buildActivity(IcsEntryActivity.class).setup().get();
        // Robolectric records the next activity instead of launching it, so the intent is taken
        // here and built into the home screen by hand below.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), next.getComponent().getClassName());

        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, next).setup().get();
        // Idling the main looper runs the work queued during setup, so the tabs are laid out
        // before their text is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> text = new ArrayList<>();
        AppStartTest.visibleText(home.getWindow().getDecorView(), text);
        System.out.println("Visible text: " + text);
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/account-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(text.containsAll(List.of("Forums", "Home", "Feed", "Notifications", "Inbox", "Me")));
        // The home must start on the tab at index 0.
        assertEquals(0, home.currentTab);
    }
}
