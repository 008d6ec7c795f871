// Stand-in for the forum's server: the paths of the account's list of followed forums, for
// JsonApi. Each answers from and changes the account that the au_id and token parameters name.
package stub.forum;

import java.util.Map;

final class ForumListPaths {
    private ForumListPaths() {
    }

    // ---- /api/user/account/update_order (POST order="<fid>:<place>,...|"): the account's order of its forums ----

    static Map<String, Object> updateOrder(Forum.AppAccount a, Map<String, String> p) {
        if (a == null) return signIn();
        String order = p.getOrDefault("order", "");
        if (!order.matches("(\\d+:\\d+(,\\d+:\\d+)*)?\\|")) return JsonApi.fail("not an order: " + order);
        a.forumOrder.clear();
        String pairs = order.substring(0, order.length() - 1);
        if (!pairs.isEmpty()) {
            for (String pair : pairs.split(",")) {
                String[] parts = pair.split(":");
                a.forumOrder.put(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            }
        }
        return JsonApi.ok(Map.of("order", a.forumOrder));
    }

    // ---- /api/user/forum/unfollow?fid=&leave=: the account no longer follows the forum ----

    static Map<String, Object> unfollowForum(Forum.AppAccount a, Map<String, String> p) {
        if (a == null) return signIn();
        String fid = p.getOrDefault("fid", "").trim();
        if (!fid.matches("-?\\d+")) return JsonApi.fail("fid must be a number: " + fid);
        a.forumOrder.remove(Integer.parseInt(fid));
        return JsonApi.ok(Map.of("order", a.forumOrder));
    }

    private static Map<String, Object> signIn() {
        Map<String, Object> r = JsonApi.fail("sign in to the app's account first");
        r.put("code", JsonApi.CODE_SIGN_IN);
        return r;
    }
}
