// Stand-in for the forum's server: a forum's blog, for JsonApi. The blog's posts are the forum's
// topics that a guest can read, each with its first post as the body.
package stub.forum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BlogPaths {
    private BlogPaths() {
    }

    // ---- /api/blog/list?fid=&page=&per_page=: the forum's blog posts, the newest first ----

    static Map<String, Object> list(Forum forum, Map<String, String> p) {
        Forum source = forum.hostedForum(JsonApi.number(p.get("fid"), 0));
        if (source == null) return JsonApi.fail("no such forum: " + p.get("fid"));
        int page = Math.max(1, JsonApi.number(p.get("page"), 1));
        int perPage = Math.max(1, JsonApi.number(p.get("per_page"), 20));
        List<Forum.Topic> topics = new ArrayList<>();
        for (Forum.Topic t : source.allTopics()) {
            if (!t.deleted() && source.lockedFor(null, t.forumId) == null) topics.add(t);
        }
        topics.sort(Comparator.comparing((Forum.Topic t) -> t.created).thenComparingInt(t -> t.id).reversed());
        int from = Math.min(topics.size(), (page - 1) * perPage);
        int to = Math.min(topics.size(), from + perPage);
        List<Object> blogs = new ArrayList<>();
        for (Forum.Topic t : topics.subList(from, to)) {
            Forum.User author = source.user(t.authorId);
            Forum.Post first = t.posts.get(0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("feed_type", "blog");
            m.put("blog_id", t.id);
            m.put("title", t.title);
            m.put("short_content", first.text.length() > 200 ? first.text.substring(0, 200) : first.text);
            m.put("author_id", author.id);
            m.put("author_name", author.name);
            m.put("timestamp", first.time.getTime() / 1000);
            m.put("fid", source.serviceId());
            m.put("forum_name", source.name());
            blogs.add(m);
        }
        Map<String, Object> r = JsonApi.ok(null);
        r.remove("data");
        r.put("topics", blogs);
        r.put("last_page", to == topics.size());
        return r;
    }

    // ---- /api/blog/detail?fid=&blog_id=: one post (its topic's first post) and its comments (the
    // topic's replies, the oldest first) ----

    static Map<String, Object> detail(Forum forum, Map<String, String> p) {
        Forum source = forum.hostedForum(JsonApi.number(p.get("fid"), 0));
        Forum.Topic t = source == null ? null : source.topic(JsonApi.number(p.get("blog_id"), 0));
        if (t == null || t.deleted() || source.lockedFor(null, t.forumId) != null) {
            return JsonApi.fail("no such blog post: " + p.get("blog_id"));
        }
        Forum.Post first = t.posts.get(0);
        Map<String, Object> blog = new LinkedHashMap<>();
        blog.put("blog_id", t.id);
        blog.put("title", t.title);
        blog.put("content", first.text);
        blog.put("author_name", source.user(t.authorId).name);
        blog.put("timestamp", first.time.getTime() / 1000);
        List<Object> comments = new ArrayList<>();
        for (Forum.Post post : t.posts.subList(1, t.posts.size())) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("username", source.user(post.authorId).name);
            c.put("timestamp", post.time.getTime() / 1000);
            c.put("content", post.text);
            comments.add(c);
        }
        Map<String, Object> r = JsonApi.ok(null);
        r.remove("data");
        r.put("blog", blog);
        r.put("comments", comments);
        return r;
    }
}
