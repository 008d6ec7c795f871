// Stand-in for the forum's server: the GIF search service that the app's GIF picker calls.
// A small set of GIFs of its own (real GIF bytes, each its own size and colour); a search lists,
// a page at a time, those whose title holds every word of the query.
package stub.forum;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class Gifs {
    private static final String[] TITLES = {"cat dancing", "cat sleeping", "cat jumping", "dog running",
            "dog waving", "happy dance", "thumbs up", "cat waving"};

    /** The GIF's bytes: id's colour, 40 + 10 * id pixels wide and 30 high; null for no such GIF. */
    static byte[] bytes(int id) {
        if (id < 0 || id >= TITLES.length) return null;
        BufferedImage image = new BufferedImage(width(id), 30, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor(id / (float) TITLES.length, 0.8f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "gif", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static int width(int id) {
        return 40 + 10 * id;
    }

    /**
     * /v1/gifs/search?q=&offset=&limit=: {data: [{id, title, images: {fixed_width, original: {url,
     * width, height}}}], pagination: {total_count, count, offset}, meta: {status, msg}}.
     */
    static Map<String, Object> search(Map<String, String> p, String baseUrl) {
        String[] words = p.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        // pages of 4 unless asked otherwise, so that its few GIFs already come in pages
        int limit = Integer.parseInt(p.getOrDefault("limit", "4"));
        List<Integer> found = new ArrayList<>();
        for (int id = 0; id < TITLES.length; id++) {
            boolean all = true;
            for (String w : words) all &= TITLES[id].contains(w);
            if (all) found.add(id);
        }
        List<Object> data = new ArrayList<>();
        for (int id : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            Map<String, Object> size = new LinkedHashMap<>();
            size.put("url", baseUrl + "/v1/gifs/media?id=" + id);
            size.put("width", String.valueOf(width(id)));
            size.put("height", "30");
            Map<String, Object> images = new LinkedHashMap<>();
            images.put("fixed_width", size);
            images.put("original", size);
            Map<String, Object> gif = new LinkedHashMap<>();
            gif.put("id", String.valueOf(id));
            gif.put("title", TITLES[id]);
            gif.put("images", images);
            data.add(gif);
        }
        Map<String, Object> pagination = new LinkedHashMap<>();
        pagination.put("total_count", found.size());
        pagination.put("count", data.size());
        pagination.put("offset", offset);
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("status", 200);
        meta.put("msg", "OK");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", data);
        r.put("pagination", pagination);
        r.put("meta", meta);
        return r;
    }
}
