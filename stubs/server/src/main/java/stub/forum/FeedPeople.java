package stub.forum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feed's "people" cards: for each followed forum, the members that other members follow, the
 * most followed first.
 */
final class FeedPeople {
    private FeedPeople() {
    }

    /** One card a forum that has followed members; none for the others. */
    static List<Object> cards(List<Forum> followed) {
        List<Object> cards = new ArrayList<>();
        for (Forum f : followed) {
            List<Forum.User> leaders = new ArrayList<>();
            for (Forum.User u : f.users()) if (!f.followers(u.id).isEmpty()) leaders.add(u);
            if (leaders.isEmpty()) continue;
            leaders.sort(Comparator.comparing((Forum.User u) -> f.followers(u.id).size()).reversed());
            List<Object> users = new ArrayList<>();
            for (Forum.User u : leaders) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", u.id);
                m.put("username", u.name);
                m.put("display_name", u.displayName());
                m.put("avatar", u.iconUrl());
                m.put("fid", f.serviceId());
                m.put("forum_name", f.name());
                users.add(m);
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("feed_type", "people");
            card.put("forum_id", f.serviceId());
            card.put("forum_name", f.name());
            card.put("users", users);
            cards.add(card);
        }
        return cards;
    }
}
