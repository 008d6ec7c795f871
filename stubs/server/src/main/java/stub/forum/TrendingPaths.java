// Stand-in for the forum's server: the trending topics, for JsonApi.
package stub.forum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class TrendingPaths {
    private TrendingPaths() {
    }

    // ---- /api/feed/trending?[fid=]&[per_page=]: the open topics of the forum fid, or without fid of this forum
    // and those it hosts, the most replies first (then the latest post), as {"data":{"topics":[..]}} ----

    static Map<String, Object> trending(Forum forum, Map<String, String> p) {
        List<Forum> sources = new ArrayList<>();
        if (p.get("fid") != null) {
            sources.add(forum.hostedForum(JsonApi.number(p.get("fid"), 0)));
        } else {
            sources.add(forum);
            for (int fid : forum.hostedUrls().keySet()) sources.add(forum.hostedForum(fid));
        }
        if (sources.get(0) == null) return JsonApi.fail("no such forum: " + p.get("fid"));
        List<Object[]> all = new ArrayList<>();
        for (Forum source : sources) {
            for (Forum.Topic t : source.allTopics()) {
                if (!t.deleted() && source.lockedFor(null, t.forumId) == null) all.add(new Object[] {source, t});
            }
        }
        all.sort(Comparator.comparingInt((Object[] e) -> ((Forum.Topic) e[1]).posts.size())
                .thenComparing(e -> ((Forum.Topic) e[1]).lastPost().time).reversed());
        List<Object> topics = new ArrayList<>();
        for (Object[] e : all.subList(0, Math.min(all.size(), Math.max(1, JsonApi.number(p.get("per_page"), 20))))) {
            Map<String, Object> m = JsonApi.feedItem((Forum) e[0], (Forum.Topic) e[1], 0);
            m.put("feed_type", "trending");
            topics.add(m);
        }
        return JsonApi.ok(Map.of("topics", topics));
    }
}
