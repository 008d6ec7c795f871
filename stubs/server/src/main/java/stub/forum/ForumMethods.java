// Stand-in for the forum's server, used by the app's tests and the start command.
// ForumMethods: the XML-RPC methods, each computed from the in-memory Forum for the caller's
// session. Text goes out as byte[] (UTF-8, base64 on the wire), ids as strings, dates as Date,
// lists as Object[] and records as maps; every struct reply has "result" and, on failure,
// "result_text". Arguments are read tolerantly: byte[] or String, number or numeric string.
package stub.forum;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;

import stub.forum.Forum.Post;
import stub.forum.Forum.Session;
import stub.forum.Forum.SubForum;
import stub.forum.Forum.Topic;
import stub.forum.Forum.User;

final class ForumMethods {

    /** One call's context: the caller's session (null: a guest without one) and a session to hand out. */
    static final class Call extends XmlRpcHttpRequestConfigImpl {
        Session session;
        /** Set when the call opened a session: the server answers with a Set-Cookie naming it. */
        Session newSession;

        int userId() { return session == null ? 0 : session.userId; }
    }

    private final Forum forum;

    ForumMethods(Forum forum) {
        this.forum = forum;
    }

    Object call(String method, Call c, Object[] args) {
        synchronized (forum) {
            if (c.session != null) forum.touch(c.session);
            try {
                switch (method) {
                    case "get_forum": return getForum(c, args);
                    case "get_topic": return getTopic(c, args);
                    case "get_thread": return getThread(c, args);
                    case "login_forum": return loginForum(c, args);
                    case "get_user_info": return getUserInfo(c, args);
                    case "ignore_user": return ignoreUser(c, args);
                    case "get_inbox_stat": return getInboxStat(c);
                    default: return fail("method not served: " + method);
                }
            } catch (IllegalArgumentException e) {
                return fail(e.getMessage());
            }
        }
    }

    // ---- get_forum([return_description bool], [forum_id]) or get_forum({returnHtml, forumId}) ----

    private Object getForum(Call c, Object[] args) {
        boolean withDescription = true;
        int rootId = 0;
        for (Object a : args) {
            if (a instanceof Boolean b) {
                withDescription = b;
            } else if (a instanceof Map<?, ?> m) {
                Object id = m.containsKey("forumId") ? m.get("forumId") : m.get("forum_id");
                if (id != null && !text(id).isEmpty()) rootId = forumId(id);
            } else if (a != null && !text(a).isEmpty()) {
                rootId = forumId(a);
            }
        }
        if (rootId != 0) {
            SubForum locked = forum.lockedFor(c.session, rootId);
            if (locked != null) return fail(protectedText(locked));
        }
        List<Object> nodes = new ArrayList<>();
        for (SubForum f : forum.children(rootId)) nodes.add(forumNode(c, f, withDescription));
        return nodes.toArray();
    }

    private Map<String, Object> forumNode(Call c, SubForum f, boolean withDescription) {
        int uid = c.userId();
        Map<String, Object> m = new HashMap<>();
        m.put("forum_id", String.valueOf(f.id));
        m.put("forum_name", bytes(f.name));
        if (withDescription) m.put("description", bytes(f.description));
        m.put("parent_id", f.parentId == 0 ? "-1" : String.valueOf(f.parentId));
        m.put("sub_only", f.subOnly);
        m.put("is_protected", f.isProtected());
        m.put("is_subscribed", forum.isSubscribedForum(uid, f.id));
        m.put("can_subscribe", uid != 0 && !f.subOnly);
        m.put("new_post", uid != 0 && hasUnread(c, f));
        m.put("logo_url", "");
        m.put("url", "");
        List<Object> children = new ArrayList<>();
        for (SubForum child : forum.children(f.id)) children.add(forumNode(c, child, withDescription));
        if (!children.isEmpty()) m.put("child", children.toArray());
        return m;
    }

    /** Whether the sub-forum or one below it has a topic the caller has not read (and may open). */
    private boolean hasUnread(Call c, SubForum f) {
        if (forum.lockedFor(c.session, f.id) != null) return false;
        for (String type : new String[] {"", "TOP", "ANN"}) {
            for (Topic t : forum.topics(f.id, type)) if (forum.isUnread(c.userId(), t.id)) return true;
        }
        for (SubForum child : forum.children(f.id)) if (hasUnread(c, child)) return true;
        return false;
    }

    // ---- get_topic(forum_id, start, end, [mode "TOP" | "ANN" | ""]) ----

    private Object getTopic(Call c, Object[] args) {
        int uid = c.userId();
        SubForum f = needForum(arg(args, 0));
        SubForum locked = forum.lockedFor(c.session, f.id);
        if (locked != null) return fail(protectedText(locked));
        int start = Math.max(0, number(arg(args, 1), 0));
        int end = Math.min(number(arg(args, 2), start + 19), start + 49);
        String mode = text(arg(args, 3)).trim().toUpperCase();
        String type = mode.equals("TOP") || mode.equals("ANN") ? mode : "";
        List<Topic> all = forum.topics(f.id, type);
        List<Object> page = new ArrayList<>();
        for (int i = start; i <= end && i < all.size(); i++) page.add(topicItem(uid, f, all.get(i)));

        Map<String, Object> r = ok();
        r.put("forum_id", String.valueOf(f.id));
        r.put("forum_name", bytes(f.name));
        r.put("total_topic_num", all.size());
        r.put("unread_sticky_count", unreadCount(uid, forum.topics(f.id, "TOP")));
        r.put("unread_announce_count", unreadCount(uid, forum.topics(f.id, "ANN")));
        r.put("can_post", uid != 0 && !f.subOnly && !forum.user(uid).banned());
        r.put("can_upload", false);
        r.put("can_create_poll", false);
        r.put("require_prefix", false);
        r.put("prefixes", new Object[0]);
        r.put("topics", page.toArray());
        return r;
    }

    private int unreadCount(int uid, List<Topic> topics) {
        int n = 0;
        for (Topic t : topics) if (forum.isUnread(uid, t.id)) n++;
        return n;
    }

    private Map<String, Object> topicItem(int uid, SubForum f, Topic t) {
        User author = forum.user(t.authorId);
        Post last = t.lastPost();
        User lastAuthor = forum.user(last.authorId);
        String first = t.posts.get(0).text;
        Map<String, Object> m = new HashMap<>();
        m.put("forum_id", String.valueOf(f.id));
        m.put("forum_name", bytes(f.name));
        m.put("topic_id", String.valueOf(t.id));
        m.put("topic_title", bytes(t.title));
        m.put("topic_author_id", String.valueOf(author.id));
        m.put("topic_author_name", bytes(author.name));
        m.put("icon_url", author.iconUrl());
        m.put("last_reply_time", last.time);
        m.put("timestamp", String.valueOf(last.time.getTime() / 1000));
        m.put("last_reply_author_id", String.valueOf(lastAuthor.id));
        m.put("last_reply_author_name", bytes(lastAuthor.name));
        m.put("reply_number", t.posts.size() - 1);
        m.put("view_number", t.views());
        m.put("new_post", forum.isUnread(uid, t.id));
        m.put("is_subscribed", forum.isSubscribed(uid, t.id));
        m.put("can_subscribe", uid != 0);
        m.put("is_closed", t.closed());
        m.put("short_content", bytes(first.length() > 200 ? first.substring(0, 200) : first));
        return m;
    }

    // ---- get_thread(topic_id, start, end, [return_html]) or get_thread({topicId, page, perPage, returnHtml}) ----

    private Object getThread(Call c, Object[] args) {
        int uid = c.userId();
        Object topicArg;
        int start;
        int end;
        if (arg(args, 0) instanceof Map<?, ?> m) {
            topicArg = m.containsKey("topicId") ? m.get("topicId") : m.get("topic_id");
            int perPage = Math.max(1, number(m.get("perPage"), 20));
            int page = Math.max(1, number(m.get("page"), 1));
            start = (page - 1) * perPage;
            end = start + perPage - 1;
        } else {
            topicArg = arg(args, 0);
            start = Math.max(0, number(arg(args, 1), 0));
            end = number(arg(args, 2), start + 19);
        }
        end = Math.min(end, start + 49);
        Topic t = forum.topic(id(topicArg, "topic"));
        if (t == null) return fail("no such topic: " + text(topicArg));
        SubForum f = forum.subForum(t.forumId);
        SubForum locked = forum.lockedFor(c.session, f.id);
        if (locked != null) return fail(protectedText(locked));

        forum.countView(t.id);
        List<Object> posts = new ArrayList<>();
        Post lastShown = null;
        for (int i = start; i <= end && i < t.posts.size(); i++) {
            Post p = t.posts.get(i);
            User a = forum.user(p.authorId);
            Map<String, Object> m = new HashMap<>();
            m.put("post_id", String.valueOf(p.id));
            m.put("post_title", bytes(i == 0 ? t.title : ""));
            m.put("post_content", bytes(p.text));
            m.put("post_author_id", String.valueOf(a.id));
            m.put("post_author_name", bytes(a.name));
            m.put("icon_url", a.iconUrl());
            m.put("post_time", p.time);
            m.put("timestamp", String.valueOf(p.time.getTime() / 1000));
            m.put("is_online", forum.isOnline(a.id));
            m.put("can_edit", uid != 0 && uid == a.id);
            posts.add(m);
            lastShown = p;
        }
        if (uid != 0 && lastShown != null) forum.markRead(uid, t.id, lastShown.id);

        User author = forum.user(t.authorId);
        Map<String, Object> r = ok();
        r.put("forum_id", String.valueOf(f.id));
        r.put("forum_name", bytes(f.name));
        r.put("topic_id", String.valueOf(t.id));
        r.put("topic_title", bytes(t.title));
        r.put("topic_author_id", String.valueOf(author.id));
        r.put("topic_author_name", bytes(author.name));
        r.put("total_post_num", t.posts.size());
        r.put("view_number", t.views());
        r.put("is_subscribed", forum.isSubscribed(uid, t.id));
        r.put("can_subscribe", uid != 0);
        r.put("is_closed", t.closed());
        r.put("can_reply", uid != 0 && !t.closed() && !forum.user(uid).banned());
        r.put("posts", posts.toArray());
        return r;
    }

    // ---- login_forum(name, password): a user's login; login_forum(forum_id, password): opens a protected sub-forum ----

    private Object loginForum(Call c, Object[] args) {
        String name = text(arg(args, 0)).trim();
        String password = text(arg(args, 1));
        if (name.isEmpty()) return fail("no user name given");
        User u = forum.userByName(name);
        if (u != null) {
            if (forum.authenticate(name, password) == null) return fail("wrong password for " + u.name);
            if (u.banned()) return fail(u.name + " is banned");
            Session s = forum.openSession(u.id);
            if (c.session != null) {
                s.unlockedForums.addAll(c.session.unlockedForums);
                forum.closeSession(c.session.id);
            }
            c.session = s;
            c.newSession = s;
            Map<String, Object> r = ok();
            r.put("user_id", String.valueOf(u.id));
            r.put("username", bytes(u.name));
            r.put("login_name", bytes(u.name));
            r.put("display_name", bytes(u.displayName()));
            r.put("user_type", bytes(u.userType()));
            r.put("icon_url", u.iconUrl());
            r.put("post_count", forum.postCount(u.id));
            r.put("can_pm", true);
            r.put("can_send_pm", true);
            r.put("can_moderate", isStaff(u));
            r.put("can_search", true);
            r.put("can_whosonline", true);
            r.put("ignored_uids", joinIds(u));
            return r;
        }
        SubForum f = name.matches("\\d+") ? forum.subForum(Integer.parseInt(name)) : null;
        if (f == null) return fail("no such user: " + name);
        if (!f.isProtected()) return ok();
        Session s = c.session;
        if (s == null) {
            s = forum.openSession(0);
            c.session = s;
            c.newSession = s;
        }
        if (!forum.unlock(s, f.id, password)) return fail("wrong password for sub-forum " + f.name);
        Map<String, Object> r = ok();
        r.put("forum_id", String.valueOf(f.id));
        return r;
    }

    private static boolean isStaff(User u) {
        return u.userType().equals("admin") || u.userType().equals("mod");
    }

    private static String joinIds(User u) {
        StringBuilder sb = new StringBuilder();
        for (int id : u.ignored) sb.append(sb.length() == 0 ? "" : ",").append(id);
        return sb.toString();
    }

    // ---- get_user_info(username, [user_id]); both empty: the caller ----

    private Object getUserInfo(Call c, Object[] args) {
        String name = text(arg(args, 0)).trim();
        String idText = text(arg(args, 1)).trim();
        User u;
        if (!idText.isEmpty()) {
            u = forum.user(id(idText, "user"));
            if (u == null) return fail("no such user: " + idText);
        } else if (!name.isEmpty()) {
            u = forum.userByName(name);
            if (u == null) return fail("no such user: " + name);
        } else {
            if (c.userId() == 0) return fail("not logged in");
            u = forum.user(c.userId());
        }
        User me = forum.user(c.userId());
        Map<String, Object> r = ok();
        r.put("user_id", String.valueOf(u.id));
        r.put("username", bytes(u.name));
        r.put("display_name", bytes(u.displayName()));
        r.put("user_type", bytes(u.userType()));
        r.put("icon_url", u.iconUrl());
        r.put("post_count", forum.postCount(u.id));
        r.put("reg_time", u.registered);
        r.put("last_activity_time", u.lastActivity());
        r.put("is_online", forum.isOnline(u.id));
        r.put("is_ignored", me != null && forum.isIgnoring(me.id, u.id));
        r.put("can_ban", me != null && me.userType().equals("admin") && me.id != u.id);
        r.put("is_ban", u.banned());
        return r;
    }

    // ---- ignore_user(user_id, flag): 1 starts ignoring, 0 stops ----

    private Object ignoreUser(Call c, Object[] args) {
        int uid = c.userId();
        if (uid == 0) return fail("not logged in");
        String idText = text(arg(args, 0)).trim();
        User other = idText.matches("\\d+") ? forum.user(Integer.parseInt(idText)) : null;
        if (other == null) return fail("no such user: " + idText);
        if (other.id == uid) return fail("you cannot ignore yourself");
        forum.ignore(uid, other.id, flag(arg(args, 1), true));
        return ok();
    }

    // ---- get_inbox_stat(): the caller's unread messages and unread subscribed topics ----

    private Object getInboxStat(Call c) {
        int uid = c.userId();
        if (uid == 0) return fail("not logged in");
        Map<String, Object> r = ok();
        r.put("inbox_unread_count", forum.unreadMessageCount(uid));
        r.put("subscribed_topic_unread_count", forum.unreadSubscribedTopicCount(uid));
        return r;
    }

    // ---- helpers ----

    private SubForum needForum(Object arg) {
        SubForum f = forum.subForum(forumId(arg));
        if (f == null) throw new IllegalArgumentException("no such sub-forum: " + text(arg));
        return f;
    }

    private static int forumId(Object arg) {
        return id(arg, "sub-forum");
    }

    private static String protectedText(SubForum f) {
        return "sub-forum " + f.name + " is protected by a password: open it with login_forum first";
    }

    static Object arg(Object[] args, int i) {
        return args != null && i < args.length ? args[i] : null;
    }

    /** byte[] is UTF-8 text; anything else its string form; null is "". */
    static String text(Object o) {
        if (o == null) return "";
        if (o instanceof byte[] b) return new String(b, StandardCharsets.UTF_8);
        return o.toString();
    }

    static int number(Object o, int fallback) {
        if (o instanceof Number n) return n.intValue();
        String s = text(o).trim();
        if (s.isEmpty()) return fallback;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    static int id(Object o, String what) {
        String s = text(o).trim();
        if (!s.matches("\\d+")) throw new IllegalArgumentException("no such " + what + ": " + s);
        return Integer.parseInt(s);
    }

    static boolean flag(Object o, boolean fallback) {
        if (o instanceof Boolean b) return b;
        if (o instanceof Number n) return n.intValue() != 0;
        String s = text(o).trim();
        if (s.isEmpty()) return fallback;
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    static byte[] bytes(String s) {
        return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, Object> ok() {
        Map<String, Object> r = new HashMap<>();
        r.put("result", true);
        return r;
    }

    static Map<String, Object> fail(String why) {
        Map<String, Object> r = new HashMap<>();
        r.put("result", false);
        r.put("result_text", bytes(why));
        return r;
    }
}
