/*
 * Fetches one page of search results on the calling thread and parses the JSON reply into GifItem
 * objects. It reports through an RxJava emitter: either one list followed by completion, or a
 * single error.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.net.Uri;

import com.melvodex.base.network.engine.EngineUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

/** One page of the GIF search (GIFs rated up to r) from the offset: emits its GIFs, then completes. */
public final class GifLoader implements Action1<Emitter<ArrayList<GifItem>>> {
    static final String SEARCH_URL = "https://api.gifs.example/v1/gifs/search";

    private final String query;
    private final int offset;

    public GifLoader(String query, int offset) {
        this.query = query;
        this.offset = offset;
    }

    @Override
    public void call(Emitter<ArrayList<GifItem>> emitter) {
        try {
            // offset counts the GIFs already listed, so each call asks for the page after them;
            // the query is URI-encoded.
            String url = EngineUrls.resolve(SEARCH_URL + "?q=" + Uri.encode(query) + "&offset=" + offset + "&rating=r");
            JSONArray data = new JSONObject(new String(read(url), StandardCharsets.UTF_8)).getJSONArray("data");
            ArrayList<GifItem> items = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject gif = data.getJSONObject(i);
                JSONObject images = gif.getJSONObject("images");
                JSONObject preview = images.getJSONObject("fixed_width");
                // optInt and optString give 0 or an empty string for a missing id, title or size,
                // but a missing url throws and fails the whole page.
                items.add(new GifItem(gif.optInt("id"), gif.optString("title"), preview.getString("url"),
                        images.getJSONObject("original").getString("url"), preview.optInt("width"), preview.optInt("height")));
            }
            emitter.onNext(items);
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    /**
     * Also used to download the original of a picked GIF; the stream is closed even when reading
     * fails.
     */
    static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
