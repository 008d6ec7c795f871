// Stand-in for the forum's server: the groups that the app's accounts create, each a forum of its
// own that the service hosts (its name, settings, logo and cover), for JsonApi's /api/forum/create
// and /api/forum/update. Images go to the forum's image store (served at /attachment.php).
package stub.forum;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Groups {
    public static final class Group {
        public final int id;
        public final int ownerAuId;
        public String name;
        public String description = "";
        public String color = "";
        public String welcomeMessage = "";
        public String logoUrl = "";
        public String coverUrl = "";
        public boolean onlyMembers;
        public boolean needApproval;

        Group(int id, int ownerAuId, String name) {
            this.id = id;
            this.ownerAuId = ownerAuId;
            this.name = name;
        }
    }

    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private int nextId = 1001;

    /** A new group of the account, with the next id (1001 up). */
    public synchronized Group add(int ownerAuId, String name) {
        Group g = new Group(nextId++, ownerAuId, name);
        groups.put(g.id, g);
        return g;
    }

    public synchronized Group group(int id) {
        return groups.get(id);
    }

    /** Every group, the first created first. */
    public synchronized List<Group> all() {
        return new java.util.ArrayList<>(groups.values());
    }

    // ---- /api/forum/create (POST name, color, only_members, need_approval, [forum_logo, header_photo] in base64; account) ----

    Map<String, Object> create(Forum forum, Forum.AppAccount a, Map<String, String> p, String baseUrl) {
        if (a == null) return signIn();
        String name = p.getOrDefault("name", "").trim();
        String error = nameError(name, null);
        if (error != null) return JsonApi.fail(error);
        Group g = add(a.auId, name);
        g.color = p.getOrDefault("color", "");
        g.onlyMembers = "1".equals(p.get("only_members"));
        g.needApproval = "1".equals(p.get("need_approval"));
        if (p.containsKey("forum_logo")) g.logoUrl = image(forum, p.get("forum_logo"), baseUrl);
        if (p.containsKey("header_photo")) g.coverUrl = image(forum, p.get("header_photo"), baseUrl);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("forum_id", g.id);
        info.put("forum_name", g.name);
        info.put("forum_description", g.description);
        info.put("forum_logo", g.logoUrl);
        info.put("url", baseUrl + "/groups/" + g.id);
        info.put("color", g.color);
        return JsonApi.ok(Map.of("forum", info));
    }

    // ---- /api/forum/update (POST fid and name, description, color or welcome_message, or an image
    // forum_logo / header_photo in base64; the owner's account): each setting's result under its key ----

    Map<String, Object> update(Forum forum, Forum.AppAccount a, Map<String, String> p, String baseUrl) {
        if (a == null) return signIn();
        Group g = group(JsonApi.number(p.get("fid"), 0));
        if (g == null) return JsonApi.fail("no such group: " + p.get("fid"));
        if (g.ownerAuId != a.auId) return JsonApi.fail("only the group's owner can change it");
        if (p.containsKey("forum_logo")) {
            g.logoUrl = image(forum, p.get("forum_logo"), baseUrl);
            return JsonApi.ok(Map.of("forum_logo_s3_result", Map.of("s3_src_90", g.logoUrl)));
        }
        if (p.containsKey("header_photo")) {
            g.coverUrl = image(forum, p.get("header_photo"), baseUrl);
            return JsonApi.ok(Map.of("forum_cover_s3_result", Map.of("s3_src_cover", g.coverUrl)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : List.of("name", "description", "color", "welcome_message")) {
            if (!p.containsKey(key)) continue;
            String value = p.get(key).trim();
            String error = key.equals("name") ? nameError(value, g)
                    : key.equals("color") && !value.matches("#[0-9a-fA-F]{6}") ? "not a color: " + value : null;
            if (error != null) {
                data.put(key, Map.of("result", false, "error", error));
                continue;
            }
            if (key.equals("name")) g.name = value;
            if (key.equals("description")) g.description = value;
            if (key.equals("color")) g.color = value;
            if (key.equals("welcome_message")) g.welcomeMessage = value;
            data.put(key, Map.of("result", true));
        }
        if (data.isEmpty()) return JsonApi.fail("no setting given");
        return JsonApi.ok(data);
    }

    /** Why a group (other than self) can't have the name; null when it can. */
    private synchronized String nameError(String name, Group self) {
        if (name.isEmpty()) return "A group needs a name";
        for (Group g : groups.values()) {
            if (g != self && g.name.equalsIgnoreCase(name)) return "There is already a group named " + name;
        }
        return null;
    }

    /** Stores the image (base64) with the forum's images; where it is served. */
    private static String image(Forum forum, String base64, String baseUrl) {
        Forum.Attachment image = forum.addImage("image", Base64.getDecoder().decode(base64));
        return baseUrl + "/attachment.php?id=" + image.id;
    }

    private static Map<String, Object> signIn() {
        Map<String, Object> r = JsonApi.fail("sign in to the app's account first");
        r.put("code", JsonApi.CODE_SIGN_IN);
        return r;
    }
}
