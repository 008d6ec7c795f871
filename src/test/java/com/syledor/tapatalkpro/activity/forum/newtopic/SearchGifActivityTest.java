/*
 * Opens the GIF search screen as a guest, with its service URL aimed at the test server, and
 * drives it through typed queries. Typing into the search field is enough to start a search; the
 * results arrive in the background. Each poll therefore lays the RecyclerView out, so that rows
 * are bound as child views, and counts the GIF entries in the adapter. The tests cover a pick that
 * is returned as a local file, a next page loaded on scrolling, and the error row shown when the
 * service cannot be reached.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodex.base.network.action.ForumServerTest;
import com.melvodex.base.network.engine.EngineUrls;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.test.AppTestRunner;

/** The GIF screen, as the message composer opens it: search, more on scrolling, a pick handed back. */
@RunWith(AppTestRunner.class)
public class SearchGifActivityTest extends ForumServerTest {
    private SearchGifActivity screen;

    @Before
    public void open() throws InterruptedException {
        EngineUrls.setServiceBaseUrl(server.url());
        visitAsGuest();
        Intent intent = new Intent(app, SearchGifActivity.class).putExtra("melvodex_forum_id", forumStatus.getId());
        screen = Robolectric.buildActivity(SearchGifActivity.class, intent).setup().get();
    }

    @Test
    public void aPickedGifIsHandedBackAsTheImage() throws Exception {
        screen.searchEditText.setText("cat sleeping");
        idleUntil(() -> {
            // A RecyclerView creates child views only after layout, and getChildAt(0) below needs
            // one.
            layOut(screen.recyclerView, 2000);
            return gifs() == 1;
        });
        screen.recyclerView.getChildAt(0).performClick();
        idleUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Image image = (Image) shadowOf(screen).getResultIntent().getSerializableExtra("image");
        assertEquals("image/gif", image.mimeType);
        // The picked GIF was saved to a local file whose bytes match what the server serves for id
        // 1.
        assertArrayEquals(served(server.url() + "/v1/gifs/media?id=1"), Files.readAllBytes(Paths.get(image.path)));
    }

    @Test
    public void scrollingToTheEndListsTheNextPage() throws Exception {
        screen.searchEditText.setText("a");
        idleUntil(() -> {
            layOut(screen.recyclerView, 100);
            // The first page holds four GIFs; scrolling 50 px in a 100 px-tall list reaches its
            // end, and the next page brings the count to six.
            return gifs() == 4;
        });
        screen.recyclerView.scrollBy(0, 50);
        idleUntil(() -> gifs() == 6);
    }

    @Test
    public void aSearchTheServiceFailsShowsTheErrorRow() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the search fails to
        // connect.
        EngineUrls.setServiceBaseUrl("http://127.0.0.1:1");
        screen.searchEditText.setText("cat");
        String error = screen.getString(R.string.network_error);
        idleUntil(() -> {
            layOut(screen.recyclerView, 2000);
            return texts(screen.recyclerView).contains(error);
        });
    }

    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only TextView children are read; this test finds the error row by its text.
            if (list.getChildAt(i) instanceof TextView) texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private int gifs() {
        int n = 0;
        // Entries of other types in the adapter's list are not counted.
        for (Object item : screen.adapter.getDataList()) if (item instanceof GifItem) n++;
        return n;
    }

    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
