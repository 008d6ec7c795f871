// Stand-in for the forum's server: a forum's gallery, the pictures attached to its posts, for
// JsonApi.
package stub.forum;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GalleryPaths {
    private GalleryPaths() {
    }

    // ---- /api/forum/gallery?fid=&page=&perpage=: the pictures of the forum's posts, newest first,
    // each with its topic, post, size and where it is served ----

    static Map<String, Object> gallery(Forum forum, Map<String, String> p, String baseUrl) {
        if (!String.valueOf(forum.serviceId()).equals(p.getOrDefault("fid", "").trim())) {
            return JsonApi.fail("no such forum: " + p.get("fid"));
        }
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(p.getOrDefault("perpage", "20")));
        List<Map<String, Object>> images = new ArrayList<>();
        for (Forum.Attachment a : forum.postAttachments()) {
            Forum.Post post = forum.post(a.postId);
            Forum.Topic topic = post == null ? null : forum.topic(post.topicId);
            BufferedImage image = read(a.bytes);
            if (topic == null || post.deleted || topic.deleted || image == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("topic_id", String.valueOf(topic.id));
            m.put("post_id", String.valueOf(post.id));
            m.put("title", topic.title);
            m.put("url", baseUrl + "/attachment.php?id=" + a.id);
            m.put("width", image.getWidth());
            m.put("height", image.getHeight());
            images.add(0, m);
        }
        int from = Math.min(images.size(), (page - 1) * perPage);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", images.size());
        data.put("images", images.subList(from, Math.min(images.size(), from + perPage)));
        return JsonApi.ok(data);
    }

    private static BufferedImage read(byte[] bytes) {
        try {
            return javax.imageio.ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }
}
