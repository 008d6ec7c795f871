// Stand-in for the forum's server, used by the app's tests and the start command.
// JsonApi: the app's JSON service paths (under /api/, and the push service's /register_token.php).
// Each path reads its parameters (query string, or a form body on POST) and answers
// {"status":true,"description":"","data":...} or {"status":false,"code":..,"description":...},
// computed from the in-memory Forum. A new path is one more entry in the table. The app's account
// is the au_id and token parameters, which must match an account added with Forum.addAppAccount
// where a path acts for the account.
package stub.forum;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

final class JsonApi {

    interface Handler {
        Map<String, Object> handle(Map<String, String> params);
    }

    /** The parameters every service URL carries (EngineUrls.buildUrl); the rest are the path's own. */
    private static final Set<String> COMMON = Set.of("app_id", "app_version", "au_id", "token", "device_id", "locale");
    /** The code of a reply that needs a signed-in account. */
    static final int CODE_SIGN_IN = 401;

    private final Forum forum;
    private final Map<String, Handler> paths = new HashMap<>();
    /** The server's URL as the current request reached it; set under the forum's lock. */
    private String baseUrl;

    JsonApi(Forum forum) {
        this.forum = forum;
        paths.put("/api/user/account/add", this::addAccount);
        paths.put("/register_token.php", this::registerToken);
        paths.put("/api/user/forum_token", this::forumToken);
        paths.put("/api/user/settings/update", this::updateSettings);
        paths.put("/api/user/push_settings/update", this::updatePushSettings);
        paths.put("/api/user/tags/unsubscribe", this::unsubscribeTags);
        paths.put("/api/user/multi_follow", this::multiFollow);
        paths.put("/api/user/follow/add", this::followAdd);
        paths.put("/api/user/follow/remove", this::followRemove);
        paths.put("/api/user/email/resend_confirm", this::resendConfirmEmail);
        paths.put("/api/user/follower/list", this::followerList);
        paths.put("/api/user/account/list_post_vip_award", this::postVipAwards);
        paths.put("/api/user/following/list", this::followingList);
        paths.put("/api/user/follow/info", this::followInfo);
        paths.put("/api/feed/list", this::feed);
        paths.put("/api/user/info", p -> AccountInfo.info(forum, account(p), baseUrl));
        paths.put("/api/analyse_url", this::analyseUrls);
        paths.put("/api/forum/get_forum_info", this::forumInfo);
        paths.put("/api/forum/byo/info", this::byoInfo);
        paths.put("/api/image/upload", this::uploadImage);
        paths.put("/api/forum/gallery", p -> GalleryPaths.gallery(forum, p, baseUrl));
        paths.put("/api/blog/list", p -> BlogPaths.list(forum, p));
        paths.put("/api/blog/detail", p -> BlogPaths.detail(forum, p));
        paths.put("/api/feed/trending", p -> TrendingPaths.trending(forum, p));
        paths.put("/v1/gifs/search", p -> Gifs.search(p, baseUrl));
        paths.put("/api/user/email/update", p -> AccountPaths.updateEmail(account(p), p));
        paths.put("/api/user/password/update", p -> AccountPaths.updatePassword(account(p), p));
        paths.put("/api/iap/validate", p -> IapPaths.validate(forum, account(p), p));
        paths.put("/api/wallet/history", p -> WalletPaths.history(account(p), p));
        paths.put("/api/user/sign_up", p -> AccountPaths.signUp(forum, p));
        paths.put("/api/user/sign_in", p -> AccountPaths.signIn(forum, p));
        paths.put("/api/user/email/check", p -> AccountPaths.checkEmail(forum, p));
        paths.put("/api/user/password/forget", p -> AccountPaths.forgetPassword(forum, p));
        paths.put("/api/interest/list", p -> InterestPaths.list());
        paths.put("/api/user/interests/update", p -> InterestPaths.update(account(p), p));
        paths.put("/api/user/account/update_order", p -> ForumListPaths.updateOrder(account(p), p));
        paths.put("/api/user/forum/unfollow", p -> ForumListPaths.unfollowForum(account(p), p));
        paths.put("/api/forum/create", p -> forum.groups().create(forum, account(p), p, baseUrl));
        paths.put("/api/forum/update", p -> forum.groups().update(forum, account(p), p, baseUrl));
        paths.put("/api/notification/me/list", p -> NotificationPaths.list(forum, account(p), p, true));
        paths.put("/api/notification/sub/list", p -> NotificationPaths.list(forum, account(p), p, false));
        paths.put("/api/notification/search", p -> {
            needThisForum(p.get("fid"));
            return NotificationPaths.list(forum, account(p), p, null);
        });
        paths.put("/api/notification/forums/read", p -> {
            needThisForum(p.get("fid"));
            return NotificationPaths.markRead(forum, account(p));
        });
        paths.put("/api/user/profile/update", p -> AccountPaths.updateProfile(forum, account(p), p));
        paths.put("/api/user/avatar/upload", p -> AccountPaths.uploadAvatar(forum, account(p), p, baseUrl));
        paths.put("/api/category/list", p -> forum.explore().categoryList());
        paths.put("/api/category/forums", p -> forum.explore().categoryForums(forum, p, baseUrl));
        paths.put("/api/search/forum", p -> forum.explore().searchForums(forum, p, baseUrl));
        paths.put("/api/search/topic", p -> forum.explore().searchTopics(forum, p));
    }

    /** Whether the path is one of the service's. */
    boolean serves(String path) {
        return paths.containsKey(path);
    }

    /** Answers one request under /api/: 200 with the handler's JSON, 404 for a path it lacks. */
    void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String host = ex.getRequestHeaders().getFirst("Host");
        baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        // an upload names its forum and account in headers
        for (String h : List.of("fid", "au_id", "token")) {
            if (ex.getRequestHeaders().getFirst(h) != null) params.putIfAbsent(h, ex.getRequestHeaders().getFirst(h));
        }
        if ("POST".equals(ex.getRequestMethod())) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                try (InputStream in = ex.getRequestBody()) {
                    parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
                }
            }
        }
        Handler h = paths.get(ex.getRequestURI().getPath());
        Map<String, Object> reply;
        int code = 200;
        if (h == null) {
            code = 404;
            reply = fail("no such path: " + ex.getRequestURI().getPath());
        } else {
            synchronized (forum) {
                try {
                    reply = h.handle(params);
                } catch (IllegalArgumentException e) {
                    reply = fail(e.getMessage());
                }
            }
        }
        ForumServer.send(ex, code, "application/json; charset=UTF-8", json(reply).getBytes(StandardCharsets.UTF_8));
    }

    // ---- /api/user/account/add?fid=&uid=&username=&display_name=&channel=&email=&post=&status=&[account]: the forum joins the account's followed forums ----

    private Map<String, Object> addAccount(Map<String, String> p) {
        String fid = p.getOrDefault("fid", "").trim();
        if (fid.isEmpty()) return fail("fid is required");
        if (!fid.matches("-?\\d+")) return fail("fid must be a number: " + fid);
        String uid = p.getOrDefault("uid", "").trim();
        if (!uid.isEmpty() && !uid.matches("\\d+")) return fail("uid must be a number: " + uid);
        String post = p.getOrDefault("post", "").trim();
        if (!post.isEmpty() && !post.matches("\\d+")) return fail("post must be a number: " + post);
        Forum.Account a = forum.addAccount(p);
        // the app's account that sent it follows the forum from now on, after the forums it followed
        Forum.AppAccount follower = account(p);
        if (follower != null && !follower.forumOrder.containsKey(Integer.parseInt(fid))) {
            follower.forumOrder.put(Integer.parseInt(fid), follower.forumOrder.size() + 1);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fid", a.fid);
        data.put("uid", a.uid);
        data.put("username", p.getOrDefault("username", ""));
        data.put("display_name", p.getOrDefault("display_name", ""));
        data.put("status", p.getOrDefault("status", ""));
        data.put("dynamic_token", a.dynamicToken);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", true);
        r.put("description", "");
        r.put("data", data);
        return r;
    }


    // ---- /register_token.php?push_token=&device_id=&[au_id=]&[old_device_id=]&[old_push_token=] ----

    private Map<String, Object> registerToken(Map<String, String> p) {
        int auId = number(p.get("au_id"), 0);
        if (auId != 0 && forum.appAccount(auId) == null) return fail("no such account: " + auId);
        Forum.PushRegistration r = forum.registerPushToken(p.get("device_id"), p.get("push_token"), auId,
                p.get("old_device_id"), p.get("old_push_token"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("device_id", r.deviceId);
        data.put("push_token", r.token);
        data.put("au_id", r.auId);
        return ok(data);
    }

    // ---- /api/user/forum_token?fid=: a one-time token for user_bind_ttid ----

    private Map<String, Object> forumToken(Map<String, String> p) {
        Forum.AppAccount a = account(p);
        if (a == null) return signIn();
        needThisForum(p.get("fid"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", forum.issueForumToken(a.auId));
        return ok(data);
    }

    // ---- /api/user/settings/update?<name>=<value>...: the account's settings ----

    private Map<String, Object> updateSettings(Map<String, String> p) {
        Forum.AppAccount a = account(p);
        if (a == null) return signIn();
        int n = 0;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (COMMON.contains(e.getKey())) continue;
            forum.setSetting(a.auId, e.getKey(), e.getValue());
            n++;
        }
        if (n == 0) return fail("no setting given");
        return ok(new LinkedHashMap<String, Object>(forum.settings(a.auId)));
    }

    // ---- /api/user/push_settings/update?fid=&uid=&<setting>=0|1...: one forum user's push notifications ----

    private Map<String, Object> updatePushSettings(Map<String, String> p) {
        Forum.AppAccount a = account(p);
        if (a == null) return signIn();
        String fid = needThisForum(p.get("fid"));
        String uid = p.getOrDefault("uid", "").trim();
        if (!uid.isEmpty() && forum.user(number(uid, 0)) == null) return fail("no such user: " + uid);
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (COMMON.contains(e.getKey()) || e.getKey().equals("fid") || e.getKey().equals("uid")) continue;
            boolean on = !e.getValue().trim().equals("0");
            forum.setPush(a.auId, fid, uid, e.getKey(), on);
            data.put(e.getKey(), on ? 1 : 0);
        }
        if (data.isEmpty()) return fail("no push setting given");
        return ok(data);
    }

    // ---- /api/user/tags/unsubscribe (POST tags=a,b): stops following the tags ----

    private Map<String, Object> unsubscribeTags(Map<String, String> p) {
        Forum.AppAccount a = account(p);
        if (a == null) return signIn();
        List<String> tags = split(p.get("tags"));
        if (tags.isEmpty()) return fail("no tags given");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tags", forum.removeTags(a.auId, tags));
        return ok(data);
    }

    // ---- /api/user/multi_follow (POST target_au_ids=1,2): the account follows other accounts ----

    private Map<String, Object> multiFollow(Map<String, String> p) {
        Forum.AppAccount a = account(p);
        if (a == null) return signIn();
        List<String> targets = split(p.get("target_au_ids"));
        if (targets.isEmpty()) return fail("no target_au_ids given");
        for (String t : targets) forum.followAccount(a.auId, number(t, -1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("following", forum.followedAccounts(a.auId));
        return ok(data);
    }

    // ---- /api/user/follow/add?fid=&uid=&username=&follower_uid=&follower_name=&is_auto=: a forum user follows another ----

    private Map<String, Object> followAdd(Map<String, String> p) {
        needThisForum(p.get("fid"));
        Forum.User target = forum.user(number(p.get("uid"), -1));
        if (target == null) return fail("no such user: " + p.get("uid"));
        String name = p.getOrDefault("username", "");
        if (!name.isEmpty() && !name.equalsIgnoreCase(target.name)) return fail("user " + target.id + " is not " + name);
        Forum.User follower = forum.user(number(p.get("follower_uid"), -1));
        if (follower == null) return fail("no such user: " + p.get("follower_uid"));
        forum.follow(follower.id, target.id);
        Map<String, Object> data = userJson(target, follower.id);
        data.put("follower_count", forum.followers(target.id).size());
        Map<String, Object> r = ok(data);
        r.put("description", follower.name + " follows " + target.name);
        return r;
    }

    // ---- /api/user/follow/remove?fid=&uid=&follower_uid=: a forum user stops following another ----

    private Map<String, Object> followRemove(Map<String, String> p) {
        needThisForum(p.get("fid"));
        Forum.User target = forum.user(number(p.get("uid"), -1));
        if (target == null) return fail("no such user: " + p.get("uid"));
        Forum.User follower = forum.user(number(p.get("follower_uid"), -1));
        if (follower == null) return fail("no such user: " + p.get("follower_uid"));
        if (!forum.isFollowing(follower.id, target.id)) return fail(follower.name + " does not follow " + target.name);
        forum.unfollow(follower.id, target.id);
        Map<String, Object> data = userJson(target, follower.id);
        data.put("follower_count", forum.followers(target.id).size());
        Map<String, Object> r = ok(data);
        r.put("description", follower.name + " no longer follows " + target.name);
        return r;
    }

    // ---- /api/user/email/resend_confirm?email= (account): sends the account a confirmation email ----

    private Map<String, Object> resendConfirmEmail(Map<String, String> p) {
        Forum.AppAccount a = account(p);
        if (a == null) return signIn();
        String email = p.getOrDefault("email", "").trim();
        forum.sendConfirmationMail(a.auId, email);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("email", email);
        data.put("sent", forum.confirmationMails(a.auId).size());
        return ok(data);
    }

    // ---- /api/user/follower/list?[fid=&uid=&my_uid=|target_au_id=]&page=&per_page=: who follows a forum user, or the account's bound user ----

    private Map<String, Object> followerList(Map<String, String> p) {
        if (!p.containsKey("uid")) {
            Forum.User bound = forum.userOfAccount(number(p.get("target_au_id"), -1));
            return userPage(bound == null ? List.of() : forum.followers(bound.id), 0, p);
        }
        needThisForum(p.get("fid"));
        Forum.User u = forum.user(number(p.get("uid"), -1));
        if (u == null) return fail("no such user: " + p.get("uid"));
        return userPage(forum.followers(u.id), number(p.get("my_uid"), 0), p);
    }

    // ---- /api/user/following/list?[fid=&uid=|au_id=&token=]&page=&per_page=: whom a forum user, or the account's bound user, follows ----

    private Map<String, Object> followingList(Map<String, String> p) {
        Forum.User u;
        if (p.containsKey("uid")) {
            needThisForum(p.get("fid"));
            u = forum.user(number(p.get("uid"), -1));
            if (u == null) return fail("no such user: " + p.get("uid"));
        } else {
            Forum.AppAccount a = account(p);
            if (a == null) return signIn();
            u = forum.userOfAccount(a.auId);
            if (u == null) return userPage(List.of(), 0, p);
        }
        return userPage(forum.following(u.id), u.id, p);
    }

    // ---- /api/user/follow/info?fid=&uid=&my_uid=: a forum user's follow counts and whether my_uid follows them ----

    private Map<String, Object> followInfo(Map<String, String> p) {
        needThisForum(p.get("fid"));
        Forum.User u = forum.user(number(p.get("uid"), -1));
        if (u == null) return fail("no such user: " + p.get("uid"));
        Map<String, Object> data = userJson(u, number(p.get("my_uid"), 0));
        data.put("follower_count", forum.followers(u.id).size());
        data.put("following_count", forum.following(u.id).size());
        return ok(data);
    }

    private Map<String, Object> userPage(List<Forum.User> users, int viewerId, Map<String, String> p) {
        int page = Math.max(1, number(p.get("page"), 1));
        int perPage = Math.max(1, number(p.get("per_page"), 20));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < users.size() && i < page * perPage; i++) {
            list.add(userJson(users.get(i), viewerId));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", users.size());
        data.put("page", page);
        data.put("list", list);
        return ok(data);
    }

    private Map<String, Object> userJson(Forum.User u, int viewerId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fid", forum.serviceId());
        m.put("uid", u.id);
        m.put("au_id", u.boundAuId());
        m.put("username", u.name);
        m.put("display_name", u.displayName());
        m.put("avatar", u.iconUrl());
        m.put("post_count", forum.postCount(u.id));
        m.put("is_following", viewerId != 0 && forum.isFollowing(viewerId, u.id));
        return m;
    }

    // ---- /api/user/account/list_post_vip_award?fid=&pid=&page=&per_page=: the VIP months given to a post's author, newest first ----

    private Map<String, Object> postVipAwards(Map<String, String> p) {
        needThisForum(p.get("fid"));
        Forum.Post post = forum.post(number(p.get("pid"), -1));
        if (post == null) return fail("no such post: " + p.get("pid"));
        int page = Math.max(1, number(p.get("page"), 1));
        int perPage = Math.max(1, number(p.get("per_page"), 20));
        List<Forum.Award> awards = forum.awards(post.id, true);
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < awards.size() && i < page * perPage; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("giver_details", userJson(forum.user(awards.get(i).giverId), 0));
            m.put("created", String.valueOf(awards.get(i).time.getTime() / 1000));
            list.add(m);
        }
        return ok(list);
    }

    // ---- /api/feed/list?page=&per_page=&[score=]&[account]: the latest topics of the forums that the account
    // follows (this one and those it hosts, Forum.host), newest first; without an account, this forum's;
    // recommend_forums: the hosted forums that the account does not follow; the first page opens with FeedPeople's cards ----

    private Map<String, Object> feed(Map<String, String> p) {
        int perPage = Math.max(1, number(p.get("per_page"), 20));
        long score = number(p.get("score"), 0);
        Forum.AppAccount a = account(p);
        List<Forum> followed = new ArrayList<>();
        if (a == null) followed.add(forum);
        else for (int fid : a.forumOrder.keySet()) if (forum.hostedForum(fid) != null) followed.add(forum.hostedForum(fid));
        // each followed forum's open topics, newest last post first; a card's score is its place counted from the oldest
        List<Object[]> all = new ArrayList<>();
        for (Forum source : followed) {
            for (Forum.Topic t : source.allTopics()) {
                if (source.lockedFor(null, t.forumId) == null) all.add(new Object[] {source, t});
            }
        }
        all.sort(Comparator.comparing((Object[] e) -> ((Forum.Topic) e[1]).lastPost().time).reversed());
        List<Object> items = new ArrayList<>();
        boolean more = false;
        for (int i = 0; i < all.size(); i++) {
            long topicScore = all.size() - i;
            if (score > 0 && topicScore >= score) continue;
            if (items.size() == perPage) {
                more = true;
                break;
            }
            items.add(feedItem((Forum) all.get(i)[0], (Forum.Topic) all.get(i)[1], topicScore));
        }
        if (score == 0) items.addAll(0, FeedPeople.cards(followed));
        Map<String, Object> r = ok(null);
        r.remove("data");
        r.put("topics", items);
        r.put("last_page", !more);
        List<Object> recommended = new ArrayList<>();
        if (a != null) {
            for (Map.Entry<Integer, String> h : forum.hostedUrls().entrySet()) {
                if (a.forumOrder.containsKey(h.getKey())) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("forum_id", h.getKey());
                m.put("forum_name", forum.hostedForum(h.getKey()).name());
                m.put("url", h.getValue());
                recommended.add(m);
            }
        }
        r.put("recommend_forums", recommended);
        return r;
    }

    static Map<String, Object> feedItem(Forum source, Forum.Topic t, long score) {
        Forum.SubForum f = source.subForum(t.forumId);
        Forum.User author = source.user(t.authorId);
        String first = t.posts.get(0).text;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feed_type", "topic");
        m.put("fid", source.serviceId());
        m.put("forum_name", source.name());
        m.put("sub_forum_id", f.id);
        m.put("sub_forum_name", f.name);
        m.put("tid", t.id);
        m.put("title", t.title);
        m.put("short_content", first.length() > 200 ? first.substring(0, 200) : first);
        m.put("author_id", author.id);
        m.put("author_name", author.name);
        m.put("reply_count", t.posts.size() - 1);
        m.put("timestamp", t.lastPost().time.getTime() / 1000);
        m.put("feed_score", score);
        return m;
    }

    // ---- /api/analyse_url (POST urls=["..",..]): cards for links; topics of this forum by their t= or /topic/ id ----

    private static final Pattern TOPIC_ID = Pattern.compile("(?:[?&]t=|/topic/|/t/)(\\d+)");

    private Map<String, Object> analyseUrls(Map<String, String> p) {
        List<String> urls = new ArrayList<>();
        String raw = p.getOrDefault("urls", "").trim();
        if (!raw.startsWith("[")) return fail("urls must be a JSON array");
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(raw);
        while (m.find()) urls.add(m.group(1).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\"));
        List<Object> cards = new ArrayList<>();
        for (String url : urls) {
            URI uri;
            try {
                uri = URI.create(url);
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (uri.getHost() == null) continue;
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("origin_url", url);
            card.put("domain", uri.getHost());
            Matcher id = TOPIC_ID.matcher(url);
            Forum.Topic t = isThisServer(uri) && id.find() ? forum.topic(Integer.parseInt(id.group(1))) : null;
            if (t != null && forum.lockedFor(null, t.forumId) == null) {
                Forum.User author = forum.user(t.authorId);
                String first = t.posts.get(0).text;
                card.put("type", "topic");
                card.put("title", t.title);
                card.put("content", first.length() > 200 ? first.substring(0, 200) : first);
                card.put("author_name", author.name);
                card.put("author_avatar", author.iconUrl());
                card.put("author_uid", author.id);
                card.put("target_url", baseUrl + "/topic/" + t.id);
            } else if (isThisServer(uri)) {
                continue;
            } else {
                card.put("type", "link");
                card.put("title", uri.getHost());
                card.put("content", "");
                card.put("target_url", url);
            }
            cards.add(card);
        }
        Map<String, Object> r = ok(null);
        r.put("data", cards);
        return r;
    }

    private boolean isThisServer(URI uri) {
        URI base = URI.create(baseUrl);
        return base.getHost().equalsIgnoreCase(uri.getHost()) && base.getPort() == uri.getPort();
    }

    // ---- /api/forum/get_forum_info?[fid=1,2]&[url=..]: the forums of the ids or URLs this server is ----

    private Map<String, Object> forumInfo(Map<String, String> p) {
        boolean found = false;
        for (String id : split(p.get("fid"))) if (number(id, -1) == forum.serviceId()) found = true;
        String url = p.getOrDefault("url", "").trim();
        if (!url.isEmpty()) {
            try {
                URI uri = URI.create(url.contains("://") ? url : "http://" + url);
                if (isThisServer(uri)) found = true;
            } catch (IllegalArgumentException e) {
                // not a URL of this server
            }
        }
        List<Object> forums = new ArrayList<>();
        if (found) forums.add(forumJson());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("forums", forums);
        return ok(data);
    }

    // ---- /api/forum/byo/info: this forum's info; the licence service always refuses ----

    private Map<String, Object> byoInfo(Map<String, String> p) {
        Map<String, Object> info = forumJson();
        Map<String, Object> byo = new LinkedHashMap<>();
        byo.put("is_purchase", false);
        byo.put("is_demo", false);
        info.put("byo", byo);
        return ok(info);
    }

    private Map<String, Object> forumJson() {
        int members = 0;
        for (Forum.User u : forum.users()) if (u.boundAuId() != 0) members++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("forum_id", forum.serviceId());
        m.put("forum_name", forum.name());
        m.put("forum_description", "");
        m.put("forum_logo", "");
        m.put("url", baseUrl);
        m.put("mobiquo_dir", "mobiquo");
        m.put("ext", "php");
        m.put("site_type", 1);
        m.put("melvodex_user_count", members);
        List<Object> ads = new ArrayList<>();
        for (Forum.Ad ad : forum.ads()) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("place", ad.place);
            a.put("type", ad.type);
            a.put("campaign_id", ad.campaignId);
            a.put("body", ad.body);
            ads.add(a);
        }
        m.put("ads", ads);
        return m;
    }

    // ---- shared ----

    /** The account of the au_id and token parameters, or null. */
    private Forum.AppAccount account(Map<String, String> p) {
        return forum.appAccount(number(p.get("au_id"), 0), p.getOrDefault("token", ""));
    }

    /** The fid parameter, which must be this forum's id with the service. */
    // ---- /api/image/upload (POST fid=&type=&data=, the bytes in base64): where the image is served ----

    private Map<String, Object> uploadImage(Map<String, String> p) {
        needThisForum(p.get("fid"));
        byte[] bytes = java.util.Base64.getDecoder().decode(p.getOrDefault("data", ""));
        if (bytes.length == 0) return fail("no image");
        if (!isImage(bytes)) return fail("not an image");
        Forum.Attachment image = forum.addImage(p.getOrDefault("type", "application/octet-stream"), bytes);
        return ok(Map.of("url", baseUrl + "/attachment.php?id=" + image.id));
    }

    static boolean isImage(byte[] bytes) {
        try {
            return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private String needThisForum(String fid) {
        String f = fid == null ? "" : fid.trim();
        if (number(f, -1) != forum.serviceId()) throw new IllegalArgumentException("no such forum: " + f);
        return f;
    }

    private static Map<String, Object> signIn() {
        Map<String, Object> r = fail("sign in to the app's account first");
        r.put("code", CODE_SIGN_IN);
        return r;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", true);
        r.put("description", "");
        r.put("data", data);
        return r;
    }

    static int number(String s, int fallback) {
        if (s == null || s.trim().isEmpty()) return fallback;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    /** Comma- or space-separated items, without empty ones. */
    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String item : Arrays.asList(s.split("[,\\s]+"))) if (!item.isEmpty()) out.add(item);
        return out;
    }

    // ---- helpers ----

    static Map<String, Object> fail(String why) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", false);
        r.put("code", 0);
        r.put("description", why);
        return r;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Maps, lists, strings, numbers, booleans and null as JSON. */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Boolean || o instanceof Number) {
            sb.append(o);
        } else if (o instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                write(sb, l.get(i));
            }
            sb.append(']');
        } else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                switch (ch) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                        else sb.append(ch);
                }
            }
            sb.append('"');
        }
    }
}
