package stub.forum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notification tabs' lists of the account's bound forum user: /api/notification/me/list (what
 * others did to the user: quotes) and /api/notification/sub/list (replies and topics in what the
 * user subscribes to), the newest first, per_page rows after the feed_id cursor, with the unread
 * count of the list for the badge; /api/notification/search?fid= lists all of them (a forum's
 * notifications page) and /api/notification/forums/read?fid= marks them all read.
 */
final class NotificationPaths {
    private static final Set<String> SUBSCRIPTION_TYPES = Set.of("sub", "newtopic");

    private NotificationPaths() {
    }

    static Map<String, Object> list(Forum forum, Forum.AppAccount account, Map<String, String> p, Boolean you) {
        if (account == null) return signIn();
        Forum.User user = forum.userOfAccount(account.auId);
        List<Forum.Notification> mine = new ArrayList<>();
        if (user != null) {
            for (Forum.Notification n : forum.notifications(user.id)) {
                if (you == null || SUBSCRIPTION_TYPES.contains(n.type) != you) mine.add(0, n);
            }
        }
        int unread = 0;
        for (Forum.Notification n : mine) if (n.unread()) unread++;
        int after = JsonApi.number(p.get("feed_id"), 0);
        int perPage = JsonApi.number(p.get("per_page"), 20);
        List<Object> rows = new ArrayList<>();
        for (Forum.Notification n : mine) {
            if (after != 0 && n.id >= after) continue;
            if (rows.size() == perPage) break;
            Forum.Topic t = forum.topic(n.topicId);
            Forum.User author = forum.user(n.authorId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("feed_id", String.valueOf(n.id));
            row.put("type", n.type);
            row.put("fid", String.valueOf(forum.serviceId()));
            row.put("forum_name", forum.name());
            row.put("tid", String.valueOf(n.topicId));
            row.put("pid", String.valueOf(n.postId));
            row.put("title", t == null ? "" : t.title);
            row.put("timestamp", n.time.getTime() / 1000);
            row.put("unread", n.unread());
            row.put("users", List.of(Map.of("uid", String.valueOf(author.id), "username", author.name,
                    "avatar", author.iconUrl())));
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("unread_count", unread);
        data.put("list", rows);
        return JsonApi.ok(data);
    }

    static Map<String, Object> markRead(Forum forum, Forum.AppAccount account) {
        if (account == null) return signIn();
        Forum.User user = forum.userOfAccount(account.auId);
        if (user != null) forum.markNotificationsRead(user.id);
        return JsonApi.ok(new LinkedHashMap<>());
    }

    private static Map<String, Object> signIn() {
        Map<String, Object> r = JsonApi.fail("sign in to the app's account first");
        r.put("code", JsonApi.CODE_SIGN_IN);
        return r;
    }
}
