// Stand-in for the forum's server, used by the app's tests and the start command.
// ForumMethods: the XML-RPC methods, each computed from the in-memory Forum for the caller's
// session. Text goes out as byte[] (UTF-8, base64 on the wire), ids as strings, dates as Date,
// lists as Object[] and records as maps; every struct reply has "result" and, on failure,
// "result_text". Arguments are read tolerantly: byte[] or String, number or numeric string.
package stub.forum;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        /** The server's URL as this call reached it, e.g. http://127.0.0.1:8088 */
        String baseUrl;

        int userId() { return session == null ? 0 : session.userId; }
    }

    private final Forum forum;
    /** search_id to the query it stands for, so later pages repeat the same search */
    private final Map<String, Map<?, ?>> searches = new LinkedHashMap<>();

    ForumMethods(Forum forum) {
        this.forum = forum;
    }

    Object call(String method, Call c, Object[] args) {
        synchronized (forum) {
            if (c.session != null) forum.touch(c.session);
            try {
                switch (method) {
                    case "get_forum": return getForum(c, args);
                    case "logout_user": return logoutUser(c);
                    case "register": return register(args);
                    case "subscribe_forum": return subscribeForum(c, args, true);
                    case "unsubscribe_forum": return subscribeForum(c, args, false);
                    case "get_subscribed_forum": return getSubscribedForum(c);
                    case "get_topic": return getTopic(c, args);
                    case "get_topic_status": return getTopicStatus(c, args);
                    case "mark_all_as_read": return markAllAsRead(c, args);
                    case "mark_topic_read": return markTopicRead(c, args);
                    case "get_thread": return getThread(c, args);
                    case "vote": return vote(c, args);
                    case "get_gold_point_data": return goldPointData(args);
                    case "login_forum": return loginForum(c, args);
                    case "get_user_info": return getUserInfo(c, args);
                    case "ignore_user": return ignoreUser(c, args);
                    case "upload_avatar": return uploadAvatar(c, args);
                    case "get_inbox_stat": return getInboxStat(c);
                    case "get_box_info", "get_box", "get_message", "create_message", "report_pm", "get_quote_pm", "delete_message": return MailboxMethods.call(forum, method, c, args);
                    case "upload_attach", "remove_attachment": return AttachMethods.call(forum, method, c, args);
                    case "search": return search(c, args);
                    case "get_user_topic": return getUserTopic(c, args);
                    case "get_user_reply_post": return getUserReplyPost(c, args);
                    case "get_thread_by_post": return getThreadByPost(c, args);
                    case "user_bind_ttid": return userBindTtid(c, args);
                    case "m_delete_post": return deletePost(c, args);
                    case "m_ban_user": return banUser(c, args);
                    case "m_close_topic": return moderateTopic(c, args, "m_close_topic");
                    case "m_stick_topic": return moderateTopic(c, args, "m_stick_topic");
                    case "m_delete_topic": return moderateTopic(c, args, "m_delete_topic");
                    case "m_undelete_topic": return moderateTopic(c, args, "m_undelete_topic");
                    case "m_approve_topic": return moderateTopic(c, args, "m_approve_topic");
                    case "m_rename_topic": return moderateTopic(c, args, "m_rename_topic");
                    case "m_approve_post": return approvePost(c, args);
                    case "m_undelete_post": return undeletePost(c, args);
                    case "m_move_post": return movePosts(c, args);
                    case "login_mod": return loginMod(c, args);
                    case "m_move_topic": return moveTopic(c, args);
                    case "m_merge_topic": return mergeTopic(c, args);
                    case "subscribe_topic": return subscribeTopic(c, args, true);
                    case "unsubscribe_topic": return subscribeTopic(c, args, false);
                    case "get_config": return getConfig();
                    case "new_topic": return newTopic(c, args);
                    case "new_post": return newPost(c, args);
                    case "get_quote_post": return getQuotePost(c, args);
                    case "new_conversation", "reply_conversation", "get_conversation", "get_conversations", "mark_conversation_unread", "delete_conversation": return ConversationMethods.call(forum, method, c, args);
                    case "get_raw_post": return getRawPost(c, args);
                    case "save_raw_post": return saveRawPost(c, args);
                    case "login": return login(c, args);
                    case "login_two_step": return loginTwoStep(c, args);
                    case "update_password": return updatePassword(c, args);
                    case "forget_password": return forgetPassword(args);
                    case "update_email": return updateEmail(c, args);
                    case "get_online_users": return getOnlineUsers(c, args);
                    case "get_member_list": return getMemberList(c, args);
                    case "get_inactive_users": return getInactiveUsers(c, args);
                    case "m_approve_user": return approveUser(c, args);
                    case "get_subscribed_topic", "get_unread_topic", "get_participated_topic", "get_latest_topic":
                        return topicList(c, method, args);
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
        // Both fields are always empty strings in this stub, so a client gets no forum logo or
        // external link for any sub-forum, whereas a forum server fills them in for sub-forums
        // that have a logo or link.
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
        // Soft-deleted topics are listed to moderators only.
        if (!isStaff(forum.user(uid))) all.removeIf(Topic::deleted);
        List<Object> page = new ArrayList<>();
        for (int i = start; i <= end && i < all.size(); i++) page.add(topicItem(uid, f, all.get(i)));

        Map<String, Object> r = ok();
        r.put("forum_id", String.valueOf(f.id));
        r.put("forum_name", bytes(f.name));
        r.put("total_topic_num", all.size());
        r.put("unread_sticky_count", unreadCount(uid, forum.topics(f.id, "TOP")));
        r.put("unread_announce_count", unreadCount(uid, forum.topics(f.id, "ANN")));
        r.put("can_post", uid != 0 && !f.subOnly && !forum.user(uid).banned());
        // Always false in this stub, whoever asks and whatever the sub-forum allows, although
        // upload_attach is served; a forum server reports whether the caller may attach files
        // there.
        r.put("can_upload", false);
        r.put("can_create_poll", uid != 0 && !f.subOnly);
        r.put("require_prefix", forum.prefixRequired(f.id));
        r.put("prefixes", prefixList(f.id));
        r.put("topics", page.toArray());
        return r;
    }

    // ---- get_topic_status(topic ids): each readable topic's read state and counts ----

    private Object getTopicStatus(Call c, Object[] args) {
        int uid = c.userId();
        Object ids = arg(args, 0);
        if (!(ids instanceof Object[] list)) throw new IllegalArgumentException("no topic ids");
        List<Object> status = new ArrayList<>();
        for (Object idArg : list) {
            Topic t = forum.topic(id(idArg, "topic"));
            // Unknown topics and topics of a sub-forum the caller has not opened are left out.
            if (t == null || forum.lockedFor(c.session, t.forumId) != null) continue;
            Map<String, Object> m = new HashMap<>();
            m.put("topic_id", String.valueOf(t.id));
            m.put("new_post", forum.isUnread(uid, t.id));
            m.put("reply_number", t.posts.size() - 1);
            m.put("view_number", t.views());
            m.put("is_subscribed", forum.isSubscribed(uid, t.id));
            m.put("is_closed", t.closed());
            status.add(m);
        }
        Map<String, Object> r = ok();
        r.put("status", status.toArray());
        return r;
    }

    // ---- mark_all_as_read([forum_id]): the caller has read the sub-forum's topics, or without an id all topics ----

    private Object markAllAsRead(Call c, Object[] args) {
        int uid = c.userId();
        if (uid == 0) return fail("not logged in");
        String idText = text(arg(args, 0)).trim();
        List<Topic> topics = idText.isEmpty() || idText.equals("0") ? forum.allTopics() : new ArrayList<>();
        if (topics.isEmpty()) {
            int forumId = needForum(idText).id;
            for (String type : new String[] {"", "TOP", "ANN"}) topics.addAll(forum.topics(forumId, type));
        }
        for (Topic t : topics) forum.markRead(uid, t.id, t.lastPost().id);
        return ok();
    }

    // ---- mark_topic_read([topic ids]): the caller has read each topic ----

    private Object markTopicRead(Call c, Object[] args) {
        int uid = c.userId();
        if (uid == 0) return fail("not logged in");
        Object ids = arg(args, 0);
        for (Object idArg : ids instanceof Object[] list ? list : new Object[] {ids}) {
            Topic t = forum.topic(id(idArg, "topic"));
            if (t != null) forum.markRead(uid, t.id, t.lastPost().id);
        }
        return ok();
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
        m.put("prefix", bytes(forum.prefixes(f.id).getOrDefault(forum.topicPrefix(t.id), "")));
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
        m.put("is_sticky", "TOP".equals(t.type()));
        m.put("is_deleted", t.deleted());
        m.put("is_approved", t.approved());
        boolean staff = isStaff(forum.user(uid));
        for (String can : new String[] {"can_close", "can_stick", "can_delete", "can_approve", "can_merge", "can_rename"}) m.put(can, staff);
        m.put("short_content", bytes(first.length() > 200 ? first.substring(0, 200) : first));
        return m;
    }

    // ---- get_thread(topic_id, start, end, [return_html]) or get_thread({topicId, page, perPage, returnHtml}) ----

    private Object getThread(Call c, Object[] args) {
        int uid = c.userId();
        Object topicArg;
        int start;
        int end;
        boolean html;
        if (arg(args, 0) instanceof Map<?, ?> m) {
            topicArg = m.containsKey("topicId") ? m.get("topicId") : m.get("topic_id");
            html = flag(m.get("returnHtml"), false);
            int perPage = Math.max(1, number(m.get("perPage"), 20));
            int page = Math.max(1, number(m.get("page"), 1));
            start = (page - 1) * perPage;
            end = start + perPage - 1;
        } else {
            topicArg = arg(args, 0);
            start = Math.max(0, number(arg(args, 1), 0));
            end = number(arg(args, 2), start + 19);
            html = flag(arg(args, 3), false);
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
            if ((p.deleted() || !p.approved() && p.authorId != uid) && !isStaff(forum.user(uid))) continue;
            User a = forum.user(p.authorId);
            Map<String, Object> m = new HashMap<>();
            m.put("post_id", String.valueOf(p.id));
            m.put("is_deleted", p.deleted());
            m.put("is_approved", p.approved());
            m.put("post_title", bytes(i == 0 ? t.title : ""));
            m.put("post_content", bytes(html ? html(p.text) : p.text));
            m.put("post_author_id", String.valueOf(a.id));
            m.put("post_author_name", bytes(a.name));
            m.put("icon_url", a.iconUrl());
            m.put("post_time", p.time);
            m.put("timestamp", String.valueOf(p.time.getTime() / 1000));
            m.put("is_online", forum.isOnline(a.id));
            m.put("can_edit", uid != 0 && uid == a.id);
            m.put("attachments", attachments(c, p));
            m.put("likes_info", reacted(p, "like"));
            m.put("thanks_info", reacted(p, "thank"));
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
        r.put("is_ban", author.banned());
        r.put("total_post_num", t.posts.size());
        r.put("view_number", t.views());
        r.put("is_subscribed", forum.isSubscribed(uid, t.id));
        r.put("can_subscribe", uid != 0);
        r.put("is_closed", t.closed());
        r.put("is_sticky", "TOP".equals(t.type()));
        r.put("is_deleted", t.deleted());
        r.put("is_approved", t.approved());
        boolean staff = isStaff(forum.user(uid));
        for (String can : new String[] {"can_close", "can_stick", "can_delete", "can_approve", "can_ban", "can_move", "can_merge", "can_rename"}) r.put(can, staff);
        r.put("can_reply", uid != 0 && !t.closed() && !forum.user(uid).banned());
        r.put("posts", posts.toArray());
        if (!t.pollOptions.isEmpty()) r.put("poll", poll(uid, t));
        return r;
    }

    private static final Pattern URL_TAG = Pattern.compile("\\[url(?:=([^\\]]*))?\\](.*?)\\[/url\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * A post's text as a forum answers return_html: its links ([url=href]text[/url], [url]href[/url])
     * as HTML links; the tags that the app lays out itself (quote, spoiler, img, post) stay BBCode.
     */
    static String html(String text) {
        Matcher m = URL_TAG.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String href = m.group(1) != null ? m.group(1).replaceAll("^[\"']|[\"']$", "") : m.group(2);
            m.appendReplacement(out, Matcher.quoteReplacement("<a href=\"" + href + "\">" + m.group(2) + "</a>"));
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---- get_gold_point_data(post_id, start, end): a post's gold awards, newest first, the start-th to the end-th ----

    private Object goldPointData(Object[] args) {
        Post p = forum.post(id(arg(args, 0), "post"));
        if (p == null) return fail("no such post: " + text(arg(args, 0)));
        int start = Math.max(0, number(arg(args, 1), 0));
        int end = number(arg(args, 2), start + 9);
        User receiver = forum.user(p.authorId);
        List<Forum.Award> awards = forum.awards(p.id, false);
        List<Object> result = new ArrayList<>();
        for (int i = start; i <= end && i < awards.size(); i++) {
            Forum.Award a = awards.get(i);
            User giver = forum.user(a.giverId);
            String what = a.type == 5 ? "a gold award" : a.type == 6 ? "a diamond award" : a.type == 4 || a.type == 15 ? "a silver award" : "points";
            Map<String, Object> m = new HashMap<>();
            m.put("type", a.type);
            m.put("user_id", String.valueOf(giver.id));
            m.put("username", bytes(giver.name));
            m.put("receive_user_id", String.valueOf(receiver.id));
            m.put("receive_username", bytes(receiver.name));
            m.put("message", bytes(giver.name + " gave " + receiver.name + " " + what));
            m.put("time", String.valueOf(a.time.getTime() / 1000));
            result.add(m);
        }
        Map<String, Object> r = ok();
        r.put("result", result.toArray());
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
            if (u.twoStepCode != null && !u.twoStepRemembered) {
                Session s = forum.openSession(0);
                s.twoStepUserId = u.id;
                c.session = s;
                c.newSession = s;
                Map<String, Object> r = ok();
                r.put("two_step", true);
                return r;
            }
            return openUserSession(c, u);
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

    // ---- login_two_step(code, [remember]): the second step of a login that asked for one ----

    private Object loginTwoStep(Call c, Object[] args) {
        if (c.session == null || c.session.twoStepUserId == 0) return fail("no login waits for a second step");
        User u = forum.user(c.session.twoStepUserId);
        if (!text(arg(args, 0)).trim().equals(u.twoStepCode)) return fail("wrong code for " + u.name);
        if (flag(arg(args, 1), false)) u.twoStepRemembered = true;
        return openUserSession(c, u);
    }

    /** A new session of the user in place of the caller's (keeping its opened sub-forums), and the user as login answers it. */
    private Map<String, Object> openUserSession(Call c, User u) {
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
        r.put("can_pm", u.canPm());
        r.put("can_send_pm", u.canPm());
        r.put("can_moderate", isStaff(u));
        r.put("can_search", true);
        r.put("can_whosonline", true);
        r.put("ignored_uids", joinIds(u));
        return r;
    }

    private static boolean isStaff(User u) {
        return u != null && (u.userType().equals("admin") || u.userType().equals("mod"));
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

    // ---- upload_avatar(data): the caller's new avatar, kept as an image and served as the user's icon_url ----

    private Object uploadAvatar(Call c, Object[] args) {
        User me = c.userId() == 0 ? null : forum.user(c.userId());
        if (me == null) return fail("not logged in");
        if (!(arg(args, 0) instanceof byte[] data) || data.length == 0) return fail("the image is empty");
        me.iconUrl = c.baseUrl + "/attachment.php?id=" + forum.addImage("image", data).id;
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

    // ---- get_subscribed_topic, get_unread_topic, get_participated_topic, get_latest_topic([{page, perPage}]) ----

    /** The caller's subscribed, unread or all topics of the sub-forums they may read, the latest reply first. */
    private Object topicList(Call c, String method, Object[] args) {
        Map<?, ?> call = arg(args, 0) instanceof Map<?, ?> m ? m : Map.of();
        int page = Math.max(1, number(call.get("page"), 1));
        int perPage = Math.min(50, Math.max(1, number(call.get("perPage"), 20)));
        int uid = c.userId();
        List<Object> topics = new ArrayList<>();
        for (Topic t : forum.allTopics()) {
            if (forum.lockedFor(c.session, t.forumId) != null || t.deleted()) continue;
            if (method.equals("get_subscribed_topic") && !forum.isSubscribed(uid, t.id)) continue;
            if (method.equals("get_unread_topic") && !forum.isUnread(uid, t.id)) continue;
            if (method.equals("get_participated_topic") && t.posts.stream().noneMatch(p -> p.authorId == uid)) continue;
            topics.add(topicItem(uid, forum.subForum(t.forumId), t));
        }
        Map<String, Object> r = ok();
        r.put("total_topic_num", topics.size());
        r.put("topics", topics.subList(Math.min(topics.size(), (page - 1) * perPage), Math.min(topics.size(), page * perPage)).toArray());
        return r;
    }

    // ---- search({keywords, titleonly, started_by, showposts, searchuser, userid, forumid, searchid, page, perpage}) ----

    private Object search(Call c, Object[] args) {
        Map<?, ?> call = arg(args, 0) instanceof Map<?, ?> m ? m : Map.of();
        String searchId = text(call.get("searchid")).trim();
        Map<?, ?> q;
        if (!searchId.isEmpty()) {
            q = searches.get(searchId);
            if (q == null) return fail("no such search: " + searchId);
        } else {
            q = new HashMap<>(call);
            searchId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            searches.put(searchId, q);
        }
        int page = Math.max(1, number(call.get("page"), 1));
        int perPage = Math.min(50, Math.max(1, number(call.get("perpage"), 20)));
        String keywords = text(q.get("keywords")).trim().toLowerCase();
        boolean titleOnly = flag(q.get("titleonly"), false);
        boolean startedBy = flag(q.get("started_by"), false);
        boolean showPosts = flag(q.get("showposts"), false);
        User author = null;
        String userIdText = text(q.get("userid")).trim();
        String userName = text(q.get("searchuser")).trim();
        if (!userIdText.isEmpty()) {
            author = forum.user(id(userIdText, "user"));
            if (author == null) return fail("no such user: " + userIdText);
        } else if (!userName.isEmpty()) {
            author = forum.userByName(userName);
            if (author == null) return fail("no such user: " + userName);
        } else if (startedBy) {
            if (c.userId() == 0) return fail("not logged in");
            author = forum.user(c.userId());
        }
        String forumIdText = text(q.get("forumid")).trim();
        SubForum within = forumIdText.isEmpty() ? null : needForum(forumIdText);

        int uid = c.userId();
        List<Map<String, Object>> topics = new ArrayList<>();
        List<Map<String, Object>> posts = new ArrayList<>();
        int unread = 0;
        for (Topic t : forum.allTopics()) {
            SubForum f = forum.subForum(t.forumId);
            if (forum.lockedFor(c.session, f.id) != null || (within != null && !isWithin(f, within))) continue;
            if (showPosts) {
                for (int i = t.posts.size() - 1; i >= 0; i--) {
                    Post p = t.posts.get(i);
                    if (author != null && p.authorId != author.id) continue;
                    if (startedBy && t.authorId != (author == null ? uid : author.id)) continue;
                    // a post matches by its text, the first post also by the topic's title
                    if (!keywords.isEmpty() && !matches(keywords, i == 0 ? t.title : "", titleOnly ? null : p.text)) continue;
                    posts.add(postItem(f, t, p));
                }
            } else {
                boolean byAuthor = author == null || (startedBy ? t.authorId == author.id : wrote(t, author.id));
                if (!byAuthor) continue;
                if (!keywords.isEmpty() && !matchesTopic(keywords, t, titleOnly)) continue;
                topics.add(topicItem(uid, f, t));
                if (forum.isUnread(uid, t.id)) unread++;
            }
        }
        List<Map<String, Object>> all = showPosts ? posts : topics;
        List<Object> pageItems = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) pageItems.add(all.get(i));
        Map<String, Object> r = ok();
        r.put("search_id", searchId);
        if (showPosts) {
            r.put("total_post_num", posts.size());
            r.put("posts", pageItems.toArray());
        } else {
            r.put("total_topic_num", topics.size());
            r.put("total_unread_num", unread);
            r.put("topics", pageItems.toArray());
        }
        return r;
    }

    private boolean isWithin(SubForum f, SubForum root) {
        for (SubForum x = f; x != null; x = x.parentId == 0 ? null : forum.subForum(x.parentId)) {
            if (x.id == root.id) return true;
        }
        return false;
    }

    private static boolean wrote(Topic t, int userId) {
        for (Post p : t.posts) if (p.authorId == userId) return true;
        return false;
    }

    /** Every word of the keywords is in the title or, unless titleOnly, in one of the posts. */
    private static boolean matchesTopic(String keywords, Topic t, boolean titleOnly) {
        for (String word : keywords.split("\\s+")) {
            boolean found = t.title.toLowerCase().contains(word);
            if (!found && !titleOnly) {
                for (Post p : t.posts) if (p.text.toLowerCase().contains(word)) { found = true; break; }
            }
            if (!found) return false;
        }
        return true;
    }

    /** Every word of the keywords is in the title or the text (null: the title alone). */
    private static boolean matches(String keywords, String title, String text) {
        for (String word : keywords.split("\\s+")) {
            if (!title.toLowerCase().contains(word) && (text == null || !text.toLowerCase().contains(word))) return false;
        }
        return true;
    }

    private Map<String, Object> postItem(SubForum f, Topic t, Post p) {
        User a = forum.user(p.authorId);
        Map<String, Object> m = new HashMap<>();
        m.put("forum_id", String.valueOf(f.id));
        m.put("forum_name", bytes(f.name));
        m.put("topic_id", String.valueOf(t.id));
        m.put("topic_title", bytes(t.title));
        m.put("post_id", String.valueOf(p.id));
        m.put("post_title", bytes(t.posts.get(0) == p ? t.title : ""));
        m.put("post_author_id", String.valueOf(a.id));
        m.put("post_author_name", bytes(a.name));
        m.put("icon_url", a.iconUrl());
        m.put("post_time", p.time);
        m.put("timestamp", String.valueOf(p.time.getTime() / 1000));
        m.put("short_content", bytes(p.text.length() > 200 ? p.text.substring(0, 200) : p.text));
        return m;
    }

    // ---- get_user_topic([username bytes], [user_id]): topics the user started, the latest reply first ----

    private Object getUserTopic(Call c, Object[] args) {
        User u = namedUser(c, args);
        List<Object> out = new ArrayList<>();
        for (Topic t : forum.allTopics()) {
            SubForum f = forum.subForum(t.forumId);
            if (t.authorId == u.id && forum.lockedFor(c.session, f.id) == null) out.add(topicItem(c.userId(), f, t));
        }
        return out.toArray();
    }

    // ---- get_user_reply_post([username bytes], [user_id]): the user's replies, the newest first ----

    private Object getUserReplyPost(Call c, Object[] args) {
        User u = namedUser(c, args);
        List<Post> replies = new ArrayList<>();
        for (Topic t : forum.allTopics()) {
            if (forum.lockedFor(c.session, t.forumId) != null) continue;
            for (int i = 1; i < t.posts.size(); i++) if (t.posts.get(i).authorId == u.id) replies.add(t.posts.get(i));
        }
        replies.sort((a, b) -> Integer.compare(b.id, a.id));
        List<Object> out = new ArrayList<>();
        for (Post p : replies) {
            Topic t = forum.topic(p.topicId);
            out.add(postItem(forum.subForum(t.forumId), t, p));
        }
        return out.toArray();
    }

    /** The user named by a byte[] name or a numeric user id among the arguments; the caller when none is. */
    private User namedUser(Call c, Object[] args) {
        String name = "";
        String idText = "";
        for (Object a : args == null ? new Object[0] : args) {
            if (a instanceof byte[]) name = text(a).trim();
            else if (a != null && !text(a).trim().isEmpty()) idText = text(a).trim();
        }
        if (!idText.isEmpty()) {
            User u = forum.user(id(idText, "user"));
            if (u == null) throw new IllegalArgumentException("no such user: " + idText);
            return u;
        }
        if (!name.isEmpty()) {
            User u = forum.userByName(name);
            if (u == null) throw new IllegalArgumentException("no such user: " + name);
            return u;
        }
        if (c.userId() == 0) throw new IllegalArgumentException("not logged in");
        return forum.user(c.userId());
    }

    // ---- get_thread_by_post({postId, perPage, returnHtml}): the page of the thread that holds the post ----

    private Object getThreadByPost(Call c, Object[] args) {
        Object postArg;
        int perPage;
        Object html;
        if (arg(args, 0) instanceof Map<?, ?> m) {
            postArg = m.containsKey("postId") ? m.get("postId") : m.get("post_id");
            perPage = Math.max(1, number(m.get("perPage"), 20));
            html = m.get("returnHtml");
        } else {
            postArg = arg(args, 0);
            perPage = Math.max(1, number(arg(args, 1), 20));
            html = arg(args, 2);
        }
        Post p = forum.post(id(postArg, "post"));
        if (p == null) return fail("no such post: " + text(postArg));
        Topic t = forum.topic(p.topicId);
        int index = t.posts.indexOf(p);
        Map<String, Object> page = new HashMap<>();
        page.put("topicId", String.valueOf(t.id));
        page.put("page", index / perPage + 1);
        page.put("perPage", perPage);
        if (html != null) page.put("returnHtml", html);
        Object r = getThread(c, new Object[] {page});
        if (r instanceof Map<?, ?> && Boolean.TRUE.equals(((Map<?, ?>) r).get("result"))) {
            @SuppressWarnings("unchecked")
            Map<String, Object> thread = (Map<String, Object>) r;
            thread.put("position", index + 1);
        }
        return r;
    }

    // ---- user_bind_ttid(token, sign): binds the caller to the app account the token was issued to ----

    private Object userBindTtid(Call c, Object[] args) {
        int uid = c.userId();
        if (uid == 0) return fail("not logged in");
        forum.bind(uid, provenAccount(arg(args, 0), arg(args, 1)));
        return ok();
    }

    /**
     * The app account that a one-time token from /api/user/forum_token and its sign (MD5 hex of
     * "<forum id>|<au_id>|<account token>") prove; the token is used up.
     */
    private int provenAccount(Object token, Object sign) {
        int auId = forum.useForumToken(text(token).trim());
        if (auId == 0) throw new IllegalArgumentException("the token is unknown or was used already");
        Forum.AppAccount account = forum.appAccount(auId);
        String expected = md5(forum.serviceId() + "|" + auId + "|" + account.token);
        if (!expected.equalsIgnoreCase(text(sign).trim())) throw new IllegalArgumentException("the signature does not match");
        return auId;
    }

    // ---- update_password(old bytes, new bytes): the caller's password, when the old one is right;
    //      update_password(new bytes, token, sign): the password of the user bound to the proven app account ----

    private Object updatePassword(Call c, Object[] args) {
        User u;
        String newPassword;
        if (args != null && args.length >= 3) {
            newPassword = text(arg(args, 0));
            u = forum.userOfAccount(provenAccount(arg(args, 1), arg(args, 2)));
            if (u == null) return fail("no forum user is bound to this account");
        } else {
            u = forum.user(c.userId());
            if (u == null) return fail("not logged in");
            if (!u.password.equals(text(arg(args, 0)))) return fail("the current password is wrong");
            newPassword = text(arg(args, 1));
        }
        forum.setPassword(u.id, newPassword);
        return ok();
    }

    // ---- forget_password(name bytes, [token, sign]): verified when the proven app account is bound to
    //      the user, who may then set a new password at once; else a reset link is mailed to the user ----

    private Object forgetPassword(Object[] args) {
        String name = text(arg(args, 0)).trim();
        User u = forum.userByName(name);
        if (u == null) return fail("no such user: " + name);
        String token = text(arg(args, 1)).trim();
        Map<String, Object> r = ok();
        if (!token.isEmpty() && forum.userOfAccount(provenAccount(token, arg(args, 2))) == u) {
            r.put("verified", true);
            return r;
        }
        forum.sendResetMail(u.id);
        r.put("verified", false);
        r.put("result_text", bytes("A link to reset the password was mailed to " + u.name + "."));
        return r;
    }

    // ---- update_email(password bytes, email bytes): the caller's email, when the password is right ----

    private Object updateEmail(Call c, Object[] args) {
        User u = forum.user(c.userId());
        if (u == null) return fail("not logged in");
        if (!u.password.equals(text(arg(args, 0)))) return fail("the password is wrong");
        forum.setEmail(u.id, text(arg(args, 1)).trim());
        return ok();
    }

    // ---- m_delete_post(post_id, mode, [reason bytes]): staff delete a post ----

    private Object deletePost(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null) return fail("not logged in");
        if (!isStaff(me)) return fail("only moderators may delete posts");
        if (forum.modLogin() && !c.session.modConfirmed) return askModLogin();
        String idText = text(arg(args, 0)).trim();
        if (forum.post(id(idText, "post")) == null) return fail("no such post: " + idText);
        // The reason argument is never read in this stub and is not stored anywhere. Only mode 2
        // removes the post outright; any other mode, including one that is absent, marks it
        // deleted.
        if (number(arg(args, 1), 1) == 2) forum.deletePost(Integer.parseInt(idText));
        else forum.setPostDeleted(Integer.parseInt(idText), true);
        return ok();
    }

    // ---- m_move_topic(topic_id, forum_id): staff move a topic to another sub-forum ----

    private Object moveTopic(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null) return fail("not logged in");
        if (!isStaff(me)) return fail("only moderators may move topics");
        if (forum.modLogin() && !c.session.modConfirmed) return askModLogin();
        String idText = text(arg(args, 0)).trim();
        if (forum.topic(id(idText, "topic")) == null) return fail("no such topic: " + idText);
        forum.moveTopic(Integer.parseInt(idText), needForum(arg(args, 1)).id);
        return ok();
    }

    // ---- m_merge_topic(topic_id, into_topic_id): staff move a topic's posts to the end of another ----

    private Object mergeTopic(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null) return fail("not logged in");
        if (!isStaff(me)) return fail("only moderators may merge topics");
        if (forum.modLogin() && !c.session.modConfirmed) return askModLogin();
        Topic from = forum.topic(id(arg(args, 0), "topic"));
        Topic into = forum.topic(id(arg(args, 1), "topic"));
        if (from == null || into == null || from == into) return fail("no such pair of topics: " + text(arg(args, 0)) + ", " + text(arg(args, 1)));
        List<Integer> ids = new ArrayList<>();
        for (Post p : forum.posts(from.id)) ids.add(p.id);
        forum.movePosts(ids, into.id, "", into.forumId);
        return ok();
    }

    // ---- login_mod(name bytes, password bytes): the session's moderator logs in again ----

    private Object loginMod(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null) return fail("not logged in");
        if (!isStaff(me) || !me.name.equals(text(arg(args, 0)).trim())) return fail("not a moderator: " + text(arg(args, 0)));
        if (!me.password.equals(text(arg(args, 1)))) return fail("the password is wrong");
        c.session.modConfirmed = true;
        return ok();
    }

    private static Map<String, Object> askModLogin() {
        Map<String, Object> r = fail("log in as a moderator first");
        r.put("is_login_mod", false);
        return r;
    }

    // ---- m_undelete_post(post_id, [reason bytes]): staff bring back a soft-deleted post ----

    private Object undeletePost(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null) return fail("not logged in");
        if (!isStaff(me)) return fail("only moderators may undelete posts");
        if (forum.modLogin() && !c.session.modConfirmed) return askModLogin();
        String idText = text(arg(args, 0)).trim();
        Post p = forum.post(id(idText, "post"));
        if (p == null) return fail("no such post: " + idText);
        if (!p.deleted()) return fail("the post is not deleted");
        forum.setPostDeleted(p.id, false);
        return ok();
    }

    // ---- m_move_post(post_ids "1,2", topic_id, [title bytes, forum_id]): staff move posts to the
    // topic, or with an empty topic_id to a new topic of the title (in forum_id, else the first
    // post's sub-forum) ----

    private Object movePosts(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null) return fail("not logged in");
        if (!isStaff(me)) return fail("only moderators may move posts");
        if (forum.modLogin() && !c.session.modConfirmed) return askModLogin();
        List<Integer> ids = new ArrayList<>();
        for (String part : text(arg(args, 0)).split(",")) {
            if (!part.trim().isEmpty()) ids.add(id(part.trim(), "post"));
        }
        if (ids.isEmpty() || forum.post(ids.get(0)) == null) return fail("no such post: " + text(arg(args, 0)));
        String topicText = text(arg(args, 1)).trim();
        String title = text(arg(args, 2)).trim();
        if (topicText.isEmpty() && title.isEmpty()) return fail("the title is empty");
        String forumText = text(arg(args, 3)).trim();
        int forumId = forumText.isEmpty() ? forum.topic(forum.post(ids.get(0)).topicId).forumId : forumId(forumText);
        Topic to = forum.movePosts(ids, topicText.isEmpty() ? 0 : id(topicText, "topic"), title, forumId);
        Map<String, Object> r = ok();
        r.put("topic_id", String.valueOf(to.id));
        return r;
    }

    // ---- topic moderation by staff, each (topic_id, ...): m_close_topic(id, 1 open | 2 close),
    // m_stick_topic(id, 1 stick | 2 unstick), m_delete_topic(id, 1 soft | 2 hard, reason),
    // m_undelete_topic(id, reason), m_approve_topic(id, 1 approve | 2 unapprove),
    // m_rename_topic(id, title bytes, [prefix]) ----

    private Object moderateTopic(Call c, Object[] args, String method) {
        User me = forum.user(c.userId());
        if (me == null) {
            Map<String, Object> r = fail("not logged in");
            r.put("is_login_mod", false);
            return r;
        }
        if (!isStaff(me)) return fail("only moderators may moderate topics");
        if (forum.modLogin() && !c.session.modConfirmed) return askModLogin();
        String idText = text(arg(args, 0)).trim();
        Topic t = forum.topic(id(idText, "topic"));
        if (t == null) return fail("no such topic: " + idText);
        if (method.equals("m_rename_topic")) {
            String title = text(arg(args, 1)).trim();
            if (title.isEmpty()) return fail("the title is empty");
            forum.renameTopic(t.id, title);
            Map<String, Object> r = ok();
            r.put("is_login_mod", true);
            return r;
        }
        int mode = number(arg(args, 1), 1);
        switch (method) {
            case "m_close_topic": forum.setTopicClosed(t.id, mode == 2); break;
            case "m_stick_topic": forum.setTopicType(t.id, mode == 1 ? "TOP" : ""); break;
            case "m_approve_topic": forum.setTopicApproved(t.id, mode == 1); break;
            case "m_undelete_topic":
                if (!t.deleted()) return fail("the topic is not deleted");
                forum.setTopicDeleted(t.id, false);
                break;
            default:
                // Only mode 2 removes the topic, and every other mode marks it deleted. For this
                // and m_undelete_topic, the reason argument is ignored in this stub and is not
                // stored with the topic.
                if (mode == 2) forum.removeTopic(t.id); else forum.setTopicDeleted(t.id, true);
        }
        Map<String, Object> r = ok();
        r.put("is_login_mod", true);
        return r;
    }

    // ---- m_approve_post(post_id, 1 approve | 2 unapprove): staff approve a post ----

    private Object approvePost(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null) return fail("not logged in");
        if (!isStaff(me)) return fail("only moderators may approve posts");
        if (forum.modLogin() && !c.session.modConfirmed) return askModLogin();
        String idText = text(arg(args, 0)).trim();
        if (forum.post(id(idText, "post")) == null) return fail("no such post: " + idText);
        forum.setPostApproved(Integer.parseInt(idText), number(arg(args, 1), 1) == 1);
        return ok();
    }

    // ---- subscribe_topic(topic_id) and unsubscribe_topic(topic_id): the caller's subscriptions ----

    private Object subscribeTopic(Call c, Object[] args, boolean subscribe) {
        User me = forum.user(c.userId());
        if (me == null) return fail("not logged in");
        String idText = text(arg(args, 0)).trim();
        Topic t = forum.topic(id(idText, "topic"));
        if (t == null) return fail("no such topic: " + idText);
        if (subscribe) forum.subscribe(me.id, t.id); else forum.unsubscribe(me.id, t.id);
        return ok();
    }

    // ---- m_ban_user(username bytes, mode, reason bytes): staff ban a user ----

    private Object banUser(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null) return fail("not logged in");
        if (!isStaff(me)) return fail("only moderators may ban users");
        if (forum.modLogin() && !c.session.modConfirmed) return askModLogin();
        String name = text(arg(args, 0)).trim();
        User u = forum.userByName(name);
        if (u == null) return fail("no such user: " + name);
        if (u.id == me.id) return fail("you cannot ban yourself");
        // The mode is parsed only so that a value that is not a number fails the call; otherwise
        // it is dropped, as is the reason. Every ban in this stub is the same permanent ban,
        // without the different ban kinds or end dates a forum server can apply.
        number(arg(args, 1), 1);
        forum.setBanned(u.id, true);
        return ok();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- member lists: get_online_users([page, perpage]), get_member_list(page, perpage, [order]),
    // get_inactive_users(page, perpage) for moderators; each {result, total, list of users} ----

    private Object getOnlineUsers(Call c, Object[] args) {
        List<User> online = new ArrayList<>();
        for (User u : forum.users()) if (forum.isOnline(u.id)) online.add(u);
        return userPage(c, online, args.length == 0 ? 1 : number(arg(args, 0), 1), args.length == 0 ? online.size() : number(arg(args, 1), 20));
    }

    /** The approved members by name, or with order "recent" the newest first. */
    private Object getMemberList(Call c, Object[] args) {
        if (!forum.memberList()) return fail("this forum does not list its members");
        List<User> members = new ArrayList<>();
        for (User u : forum.users()) if (u.approved()) members.add(u);
        if ("recent".equals(text(arg(args, 2)))) {
            members.sort((a, b) -> Integer.compare(b.id, a.id));
        } else {
            members.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        }
        return userPage(c, members, number(arg(args, 0), 1), number(arg(args, 1), 20));
    }

    private Object getInactiveUsers(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null || !isStaff(me)) return fail("only moderators may see accounts waiting for approval");
        List<User> waiting = new ArrayList<>();
        for (User u : forum.users()) if (!u.approved()) waiting.add(u);
        return userPage(c, waiting, number(arg(args, 0), 1), number(arg(args, 1), 20));
    }

    // ---- m_approve_user(user_id, mode 1|0): a moderator approves (or unapproves) an account ----

    private Object approveUser(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null || !isStaff(me)) return fail("only moderators may approve accounts");
        User u = forum.user(id(arg(args, 0), "user"));
        if (u == null) return fail("no such user: " + text(arg(args, 0)));
        forum.setApproved(u.id, number(arg(args, 1), 1) == 1);
        return ok();
    }

    /** One page (from 1) of the users; emails only for moderators. */
    private Map<String, Object> userPage(Call c, List<User> users, int page, int perPage) {
        User me = forum.user(c.userId());
        int from = Math.max(0, (page - 1) * Math.max(1, perPage));
        List<Object> list = new ArrayList<>();
        for (User u : users.subList(Math.min(from, users.size()), Math.min(from + Math.max(1, perPage), users.size()))) {
            Map<String, Object> m = new HashMap<>();
            m.put("user_id", String.valueOf(u.id));
            m.put("username", bytes(u.name));
            m.put("display_name", bytes(u.displayName()));
            m.put("user_type", bytes(u.approved() ? u.userType() : "unapproved"));
            m.put("icon_url", u.iconUrl());
            m.put("is_online", forum.isOnline(u.id));
            m.put("last_activity_time", u.lastActivity());
            if (me != null && isStaff(me)) m.put("email", bytes(u.email()));
            list.add(m);
        }
        Map<String, Object> r = ok();
        r.put("total", users.size());
        r.put("list", list.toArray());
        return r;
    }

    // ---- get_config(): what the forum is and what it can do, as the in-memory forum holds it ----

    private Object getConfig() {
        Map<String, Object> r = ok();
        r.put("version", forum.version());
        r.put("api_level", forum.apiLevel());
        r.put("guest_okay", forum.guestAccess());
        r.put("guest_search", forum.guestAccess());
        // every topic and post has a user as its author
        r.put("guest_new_topic", false);
        // passwords are kept and compared as typed
        r.put("support_md5", false);
        // get_user_info, get_user_topic, get_user_reply_post and search take user ids
        r.put("user_id", true);
        r.put("can_search", true);
        // search filters by author, sub-forum and title
        r.put("advanced_search", true);
        // users subscribe to sub-forums and topics, topics may be announcements
        r.put("subscribe_forum", true);
        r.put("announcement", true);
        // read marks per user and topic
        r.put("mark_read", true);
        r.put("can_unread", true);
        // posts are kept as BBCode; get_thread answers them as HTML when asked (return_html)
        r.put("bbcode", true);
        // mark_all_as_read marks a sub-forum's topics read
        r.put("mark_forum", true);
        // private messages between users, and conversations where the forum has them (setConversations)
        r.put("pm_enable", true);
        r.put("conversation", forum.hasConversations());
        // m_delete_post takes a reason and, where the forum lets moderators pick (setAdvancedDelete), a mode; a ban has no end
        r.put("delete_reason", true);
        r.put("ban_expires", false);
        r.put("advanced_delete", forum.advancedDelete());
        // users have no signatures (unless setSignatureType), posts no attachments, polls or reactions
        r.put("sig_type", forum.signatureType());
        r.put("max_attachment", 0);
        // images go to the app's image hosting (/api/image/upload)
        r.put("image_hosting", true);
        // members may upload an avatar (upload_avatar)
        r.put("upload_avatar", true);
        r.put("max_poll_options", 10);
        r.put("emotion_types", new Object[0]);
        // get_member_list unless setMemberList(false), for moderators get_inactive_users; get_online_users is paged
        r.put("get_member_list", forum.memberList());
        r.put("inactive_users", true);
        r.put("advanced_online_users", true);
        return r;
    }

    // ---- login(name bytes, password bytes): a user's login; the reply's Set-Cookie names the new session ----

    private Object login(Call c, Object[] args) {
        String name = text(arg(args, 0)).trim();
        if (name.isEmpty()) return fail("no user name given");
        if (forum.userByName(name) == null) return fail("no such user: " + name);
        // the user branch of login_forum: checks the password and opens the session
        return loginForum(c, args);
    }

    // ---- logout_user(): ends the caller's session ----

    private Object logoutUser(Call c) {
        if (c.session != null) {
            forum.closeSession(c.session.id);
            c.session = null;
        }
        return ok();
    }

    // ---- subscribe_forum(forum_id) / unsubscribe_forum(forum_id): the caller's followed sub-forums ----

    private Object subscribeForum(Call c, Object[] args, boolean subscribe) {
        if (c.userId() == 0) return fail("log in to follow a sub-forum");
        SubForum f = needForum(arg(args, 0));
        if (subscribe && f.subOnly) return fail("sub-forum " + f.name + " cannot be followed");
        if (subscribe) forum.subscribeForum(c.userId(), f.id);
        else forum.unsubscribeForum(c.userId(), f.id);
        return ok();
    }

    /** get_subscribed_forum(): the sub-forums that the caller follows, as get_forum lists them. */
    private Object getSubscribedForum(Call c) {
        if (c.userId() == 0) return fail("log in to see the sub-forums you follow");
        List<Object> forums = new ArrayList<>();
        for (int id : forum.subscribedForums(c.userId())) forums.add(forumNode(c, forum.subForum(id), false));
        Map<String, Object> r = ok();
        r.put("total_forums_num", forums.size());
        r.put("forums", forums.toArray());
        return r;
    }

    // ---- register(name bytes, password bytes, email bytes): a new member ----

    private Object register(Object[] args) {
        String name = text(arg(args, 0)).trim();
        String password = text(arg(args, 1));
        if (name.isEmpty() || password.isEmpty()) return fail("a user name and a password are needed");
        if (forum.userByName(name) != null) return fail("the user name " + name + " is taken");
        forum.setEmail(forum.addUser(name, password).id, text(arg(args, 2)).trim());
        return ok();
    }

    // ---- get_raw_post(post_id) and save_raw_post(post_id, title, text_body): its author edits a post ----

    private Object getRawPost(Call c, Object[] args) {
        Post p = ownPost(c, arg(args, 0));
        Topic t = forum.topic(p.topicId);
        Map<String, Object> r = ok();
        r.put("post_id", String.valueOf(p.id));
        r.put("post_title", bytes(t.posts.get(0) == p ? t.title : ""));
        r.put("post_content", bytes(p.text));
        return r;
    }

    /** The title is not kept: a post's title is its topic's. */
    private Object saveRawPost(Call c, Object[] args) {
        Post p = ownPost(c, arg(args, 0));
        String body = text(arg(args, 2)).trim();
        if (body.isEmpty()) return fail("the message may not be empty");
        p.text = body;
        return ok();
    }

    private Post ownPost(Call c, Object arg) {
        Post p = forum.post(id(arg, "post"));
        if (p == null || c.userId() == 0 || p.authorId != c.userId()) throw new IllegalArgumentException("only its author may edit post " + text(arg));
        return p;
    }

    // ---- helpers ----

    private SubForum needForum(Object arg) {
        SubForum f = forum.subForum(forumId(arg));
        if (f == null) throw new IllegalArgumentException("no such sub-forum: " + text(arg));
        return f;
    }

    // ---- composing: new_topic(forum_id, subject, text_body, [prefix_id], [attachment ids], [group_id],
    // [{poll_title, poll_options, poll_expire seconds}]), new_post(forum_id, topic_id, subject, text_body),
    // get_quote_post(post_id) ----

    private Object newTopic(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null || me.banned()) return fail("log in to post");
        SubForum f = needForum(arg(args, 0));
        String subject = text(arg(args, 1)).trim();
        String body = text(arg(args, 2)).trim();
        if (subject.isEmpty() || body.isEmpty()) return fail("the subject and the message may not be empty");
        String prefix = text(arg(args, 3)).trim();
        if (!prefix.isEmpty() && !forum.prefixes(f.id).containsKey(prefix)) return fail("no such prefix: " + prefix);
        if (prefix.isEmpty() && forum.prefixRequired(f.id)) return fail("pick a prefix for the topic");
        Topic t = forum.addTopic(f.id, me.id, subject, body);
        forum.setTopicPrefix(t.id, prefix);
        if (arg(args, 4) instanceof Object[] ids) for (Object id : ids) forum.attachUpload(number(id, -1), t.posts.get(0).id);
        if (arg(args, 6) instanceof Map<?, ?> poll) {
            List<String> options = new ArrayList<>();
            if (poll.get("poll_options") instanceof Object[] list) for (Object o : list) options.add(text(o));
            // poll_expire: seconds from now until the poll ends; 0 or none, it never ends
            int seconds = number(poll.get("poll_expire"), 0);
            forum.setPoll(t.id, text(poll.get("poll_title")), options,
                    seconds > 0 ? new java.util.Date(System.currentTimeMillis() + seconds * 1000L) : null);
        }
        Map<String, Object> r = ok();
        r.put("topic_id", String.valueOf(t.id));
        // The state is always 0 in this stub: a new topic is published at once and never held for
        // moderation. A forum server that requires approval reports a different state for posts
        // waiting to be approved, and new_post below also answers 0 every time.
        r.put("state", 0);
        return r;
    }

    private Object newPost(Call c, Object[] args) {
        User me = forum.user(c.userId());
        if (me == null || me.banned()) return fail("log in to post");
        Topic t = forum.topic(id(arg(args, 1), "topic"));
        if (t == null || t.forumId != forumId(arg(args, 0))) return fail("no such topic: " + text(arg(args, 1)));
        if (t.closed()) return fail("the topic is closed");
        String body = text(arg(args, 3)).trim();
        if (body.isEmpty()) return fail("the message may not be empty");
        Post p = forum.addPost(t.id, me.id, body);
        Map<String, Object> r = ok();
        r.put("post_id", String.valueOf(p.id));
        r.put("state", 0);
        return r;
    }

    private Object getQuotePost(Call c, Object[] args) {
        Post p = forum.post(id(arg(args, 0), "post"));
        if (p == null) return fail("no such post: " + text(arg(args, 0)));
        Topic t = forum.topic(p.topicId);
        if (forum.lockedFor(c.session, t.forumId) != null) return fail(protectedText(forum.subForum(t.forumId)));
        Map<String, Object> r = ok();
        r.put("post_id", String.valueOf(p.id));
        r.put("post_title", bytes("Re: " + t.title));
        r.put("post_content", bytes("[quote name=\"" + forum.user(p.authorId).name + "\" post=" + p.id + "]" + p.text + "[/quote]\n"));
        return r;
    }

    private Object[] prefixList(int forumId) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : forum.prefixes(forumId).entrySet()) {
            Map<String, Object> m = new HashMap<>();
            m.put("prefix_id", e.getKey());
            m.put("prefix_display_name", bytes(e.getValue()));
            out.add(m);
        }
        return out.toArray();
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

    /** A post's attachments in get_thread: each file's name, size, content type and where its bytes are served. */
    private List<Object> attachments(Call c, Post p) {
        List<Object> out = new ArrayList<>();
        for (Forum.Attachment a : forum.attachments(p.id)) {
            String url = c.baseUrl + "/attachment.php?id=" + a.id;
            Map<String, Object> m = new HashMap<>();
            m.put("attachment_id", String.valueOf(a.id));
            m.put("filename", bytes(a.fileName));
            m.put("filesize", a.bytes.length);
            m.put("content_type", a.contentType);
            m.put("url", url);
            m.put("thumbnail_url", "image".equals(a.contentType) ? url : "");
            m.put("can_view_url", true);
            out.add(m);
        }
        return out;
    }

    /** Who gave a post that type of reaction ("like", "thank") in get_thread: each user's id and name. */
    private List<Object> reacted(Post p, String type) {
        List<Object> out = new ArrayList<>();
        for (User u : forum.reacted(p.id, type)) {
            Map<String, Object> m = new HashMap<>();
            m.put("userid", String.valueOf(u.id));
            m.put("username", bytes(u.name));
            out.add(m);
        }
        return out;
    }

    // ---- the topic's poll in get_thread; vote(topic_id, [option ids]): the member's vote ----

    /** Options with their ids (1 up) and vote counts, and the ids that the caller voted for. */
    private Map<String, Object> poll(int uid, Topic t) {
        List<Object> options = new ArrayList<>();
        for (int i = 0; i < t.pollOptions.size(); i++) {
            Map<String, Object> o = new HashMap<>();
            o.put("id", String.valueOf(i + 1));
            o.put("name", bytes(t.pollOptions.get(i)));
            o.put("vote_count", forum.votes(t.id, i));
            options.add(o);
        }
        Map<String, Object> m = new HashMap<>();
        m.put("options", options.toArray());
        // Both values are fixed in this stub: every poll gives length 0 and allows changing a
        // vote, whatever was set when it was created. A forum server answers these from the poll's
        // own settings.
        m.put("length", 0);
        m.put("can_revoting", true);
        if (t.pollVotes.containsKey(uid)) {
            List<Object> mine = new ArrayList<>();
            for (int o : t.pollVotes.get(uid)) mine.add(String.valueOf(o + 1));
            m.put("my_votes", mine.toArray());
        }
        return m;
    }

    private Object vote(Call c, Object[] args) {
        if (c.userId() == 0) return fail("not logged in");
        Topic t = forum.topic(id(arg(args, 0), "topic"));
        if (t == null || t.pollOptions.isEmpty()) return fail("no poll in topic: " + text(arg(args, 0)));
        java.util.Set<Integer> chosen = new java.util.TreeSet<>();
        Object ids = arg(args, 1);
        for (Object o : ids instanceof Object[] a ? a : new Object[] {ids}) chosen.add(id(o, "poll option") - 1);
        if (chosen.isEmpty()) return fail("no option chosen");
        forum.vote(c.userId(), t.id, chosen);
        return ok();
    }
}
