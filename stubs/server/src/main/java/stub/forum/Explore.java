// Stand-in for the forum's server: what the app's explore screens ask the service about the forums
// it hosts (this forum and its groups): the categories they are in, a search of their names and a
// search of this forum's topics. JsonApi serves these paths.
package stub.forum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Explore {
    static final int PER_PAGE = 10;

    /** A category (parent 0: at the top) and the ids of the forums in it. */
    public static final class Category {
        public final int id;
        public final String name;
        public final int parentId;
        final List<Integer> forumIds = new ArrayList<>();

        Category(int id, String name, int parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
        }
    }

    private final Map<Integer, Category> categories = new LinkedHashMap<>();

    /** A category (ids 1 to 23 at the top: the app shows only those) under parentId (0: at the top). */
    public synchronized Category addCategory(int id, String name, int parentId) {
        Category c = new Category(id, name, parentId);
        categories.put(id, c);
        return c;
    }

    /** Puts the forum (this forum's service id or a group's id) in the category. */
    public synchronized void addForum(int categoryId, int forumId) {
        categories.get(categoryId).forumIds.add(forumId);
    }

    // ---- /api/category/list: the top categories (id, name, color) with their sub-categories as children ----

    synchronized Map<String, Object> categoryList() {
        List<Object> list = new ArrayList<>();
        for (Category c : categories.values()) {
            if (c.parentId != 0) continue;
            List<Object> children = new ArrayList<>();
            for (Category child : categories.values()) {
                if (child.parentId == c.id) children.add(Map.of("id", child.id, "name", child.name));
            }
            list.add(Map.of("id", c.id, "name", c.name, "color", "0", "children", children));
        }
        return JsonApi.ok(Map.of("categories", list));
    }

    // ---- /api/category/forums (ids: "<id>" or "<category>-<sub-category>" each, page): each id's page of forums ----

    synchronized Map<String, Object> categoryForums(Forum forum, Map<String, String> p, String baseUrl) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String id : JsonApi.split(p.get("ids"))) {
            Category c = categories.get(JsonApi.number(id.substring(id.lastIndexOf('-') + 1), 0));
            if (c == null) continue;
            List<Map<String, Object>> forums = new ArrayList<>();
            for (Map<String, Object> f : forums(forum, baseUrl)) {
                if (c.forumIds.contains((Integer) f.get("forum_id"))) forums.add(f);
            }
            data.put(id, page(forums, JsonApi.number(p.get("page"), 1)));
        }
        return JsonApi.ok(data);
    }

    // ---- /api/search/forum (q, page, [cat]): the page of forums whose names hold q, in the category if given ----

    synchronized Map<String, Object> searchForums(Forum forum, Map<String, String> p, String baseUrl) {
        String q = p.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        Category c = categories.get(JsonApi.number(p.get("cat"), 0));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> f : forums(forum, baseUrl)) {
            if (!((String) f.get("forum_name")).toLowerCase(Locale.ROOT).contains(q)) continue;
            if (c != null && !c.forumIds.contains((Integer) f.get("forum_id"))) continue;
            found.add(f);
        }
        return JsonApi.ok(Map.of("forums", page(found, JsonApi.number(p.get("page"), 1))));
    }

    // ---- /api/search/topic (q, page, [fid], [before]: ms): this forum's topics whose titles hold q, the
    // latest reply first, before that time; time: where the next page starts ----

    Map<String, Object> searchTopics(Forum forum, Map<String, String> p) {
        String q = p.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String fid = p.getOrDefault("fid", "");
        long before = Long.parseLong(p.getOrDefault("before", "0"));
        List<Map<String, Object>> found = new ArrayList<>();
        if (fid.isEmpty() || JsonApi.number(fid, 0) == forum.serviceId()) {
            for (Forum.Topic t : forum.allTopics()) {
                if (t.deleted() || !t.approved() || !t.title.toLowerCase(Locale.ROOT).contains(q)) continue;
                long time = t.lastPost().time.getTime();
                if (before > 0 && time >= before) continue;
                Forum.User author = forum.user(t.authorId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("tid", t.id);
                m.put("title", t.title);
                m.put("short_content", t.posts.get(0).text);
                m.put("author_id", author.id);
                m.put("author_name", author.name);
                m.put("fid", forum.serviceId());
                m.put("forum_name", forum.name());
                m.put("sub_forum_id", t.forumId);
                m.put("timestamp", time / 1000);
                m.put("time_ms", time);
                found.add(m);
            }
        }
        List<Map<String, Object>> topics = page(found, JsonApi.number(p.get("page"), 1));
        long next = topics.isEmpty() ? before : (Long) topics.get(topics.size() - 1).remove("time_ms");
        for (Map<String, Object> t : topics) t.remove("time_ms");
        return JsonApi.ok(Map.of("topics", topics, "time", next));
    }

    /** The service's forums: this forum, then its groups. */
    private static List<Map<String, Object>> forums(Forum forum, String baseUrl) {
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(forumJson(forum.serviceId(), forum.name(), "", baseUrl));
        for (Groups.Group g : forum.groups().all()) out.add(forumJson(g.id, g.name, g.description, baseUrl + "/groups/" + g.id));
        return out;
    }

    private static Map<String, Object> forumJson(int id, String name, String description, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("forum_id", id);
        m.put("forum_name", name);
        m.put("forum_description", description);
        m.put("url", url);
        m.put("mobiquo_dir", "mobiquo");
        m.put("ext", "php");
        m.put("site_type", 1);
        return m;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PER_PAGE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PER_PAGE)));
    }
}
