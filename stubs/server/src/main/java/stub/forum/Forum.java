// Stand-in for the forum's server, used by the app's tests and the start command.
// Forum: the in-memory forum that the served methods read and change: users with passwords, the
// sub-forum tree, topics and posts, ignore lists, private messages, subscriptions, read marks,
// notifications, sessions, and the accounts that the app's JSON service records.
// A test seeds it through the public methods; every method locks the forum.
package stub.forum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Forum {

    /** A member. */
    public static final class User {
        public final int id;
        public final String name;
        String password;
        String email = "";
        /** how many password reset links forget_password mailed this user */
        int resetMails;
        public final Date registered = new Date();
        String displayName;
        String userType = "normal";
        String iconUrl = "";
        boolean banned;
        /** false: the account waits for a moderator's approval (setApproved) */
        boolean approved = true;
        /** false: the forum lets this member send no private messages (setCanPm): login's can_pm */
        boolean canPm = true;
        Date lastActivity = registered;
        final Set<Integer> ignored = new LinkedHashSet<>();
        final Set<Integer> topicSubscriptions = new LinkedHashSet<>();
        final Set<Integer> forumSubscriptions = new LinkedHashSet<>();
        /** topic id to the id of the last post this user has read there */
        final Map<Integer, Integer> lastRead = new HashMap<>();
        /** the forum users this user follows */
        final Set<Integer> following = new LinkedHashSet<>();
        /** the app account (au_id) this user is bound to by user_bind_ttid; 0: none */
        int boundAuId;
        /** the code that login asks for as a second step (setTwoStepCode); null: no second step */
        String twoStepCode;
        /** set by a login_two_step that asked to be remembered: later logins ask no second step */
        boolean twoStepRemembered;

        User(int id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.displayName = name;
        }

        public String displayName() { return displayName; }
        public String userType() { return userType; }
        public String iconUrl() { return iconUrl; }
        public boolean banned() { return banned; }
        public boolean approved() { return approved; }
        public boolean canPm() { return canPm; }
        public Date lastActivity() { return lastActivity; }
        public int boundAuId() { return boundAuId; }
        public String email() { return email; }
        public int resetMails() { return resetMails; }
    }

    /** A node of the tree: a category (subOnly, holds no topics) or a sub-forum. parentId 0 is the root. */
    public static final class SubForum {
        public final int id;
        public final int parentId;
        public final String name;
        public final String description;
        public final boolean subOnly;
        String password;

        SubForum(int id, int parentId, String name, String description, boolean subOnly) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
            this.description = description == null ? "" : description;
            this.subOnly = subOnly;
        }

        public boolean isProtected() { return password != null; }
    }

    public static final class Topic {
        public final int id;
        /** Changed by m_move_topic. */
        public volatile int forumId;
        public final int authorId;
        /** Changed by m_rename_topic. */
        public volatile String title;
        public final Date created = new Date();
        /** "" for a normal topic, "TOP" for a sticky one, "ANN" for an announcement */
        String type = "";
        boolean closed;
        /** Soft-deleted by a moderator (m_delete_topic mode 1): listed to staff only. */
        boolean deleted;
        boolean approved = true;
        int views;
        final List<Post> posts = new ArrayList<>();
        /** The poll's options (empty: no poll), and each voter's chosen option indexes. */
        final List<String> pollOptions = new ArrayList<>();
        final Map<Integer, Set<Integer>> pollVotes = new LinkedHashMap<>();

        Topic(int id, int forumId, int authorId, String title) {
            this.id = id;
            this.forumId = forumId;
            this.authorId = authorId;
            this.title = title;
        }

        public String type() { return type; }
        public boolean closed() { return closed; }
        public boolean deleted() { return deleted; }
        public boolean approved() { return approved; }
        public int views() { return views; }
        public Post lastPost() { return posts.get(posts.size() - 1); }
    }

    public static final class Post {
        public final int id;
        /** Changed by m_move_post. */
        public volatile int topicId;
        public final int authorId;
        /** Changed by save_raw_post. */
        public volatile String text;
        public final Date time = new Date();
        boolean approved = true;
        /** Soft-deleted by a moderator (m_delete_post mode 1): listed to staff only. */
        boolean deleted;

        Post(int id, int topicId, int authorId, String text) {
            this.id = id;
            this.topicId = topicId;
            this.authorId = authorId;
            this.text = text;
        }

        public boolean approved() { return approved; }
        public boolean deleted() { return deleted; }
    }

    /** A private message. */
    public static final class Message {
        public final int id;
        public final int fromId;
        public final int toId;
        public final String subject;
        public final String text;
        public final Date time = new Date();
        boolean unread = true;
        /** Cleared when the recipient deletes it from the inbox, or the sender from the sent box. */
        boolean inInbox = true;
        boolean inSent = true;
        /** The reasons given by those who reported it (report_pm). */
        public final List<String> reports = new ArrayList<>();

        Message(int id, int fromId, int toId, String subject, String text) {
            this.id = id;
            this.fromId = fromId;
            this.toId = toId;
            this.subject = subject;
            this.text = text;
        }

        public boolean unread() { return unread; }
    }

    /** "sub": a reply in a subscribed topic; "newtopic": a topic in a subscribed sub-forum; "quote": a post quoting the user's. */
    public static final class Notification {
        public final int id;
        public final int userId;
        public final String type;
        public final int topicId;
        public final int postId;
        public final int authorId;
        public final Date time = new Date();
        boolean unread = true;

        Notification(int id, int userId, String type, int topicId, int postId, int authorId) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.topicId = topicId;
            this.postId = postId;
            this.authorId = authorId;
        }

        public boolean unread() { return unread; }
    }

    /** A caller's session: a user (0 for a guest) and the protected sub-forums it has opened. */
    public static final class Session {
        public final String id;
        public final int userId;
        final Set<Integer> unlockedForums = new LinkedHashSet<>();
        /** The moderator logged in again with login_mod (see setModLogin). */
        boolean modConfirmed;
        /** A guest session whose login waits for this user's second step (login_two_step); 0: none. */
        int twoStepUserId;

        Session(String id, int userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** An account that the app's JSON service was told of (/api/user/account/add). */
    public static final class Account {
        public final String fid;
        public final String uid;
        public final Map<String, String> fields;
        public final String dynamicToken;

        Account(String fid, String uid, Map<String, String> fields, String dynamicToken) {
            this.fid = fid;
            this.uid = uid;
            this.fields = fields;
            this.dynamicToken = dynamicToken;
        }
    }

    /** An account of the app's own service (au_id and token), apart from any forum user. */
    public static final class AppAccount {
        public final int auId;
        /** The interest categories picked at onboarding (InterestPaths). */
        public final List<Integer> interests = new ArrayList<>();
        final String token;
        /** The account's name; AccountPaths' profile path changes it. */
        public String name;
        /** The birthday ("yyyy-mm-dd", "" for none) and avatar url (AccountPaths' profile and avatar paths). */
        public String birthday = "";
        public String avatar = "";
        /** How many password-reset mails the account was sent (JsonApi's forget path). */
        public int resetMails;
        final Map<String, String> settings = new LinkedHashMap<>();
        final Set<String> tags = new LinkedHashSet<>();
        final Set<Integer> followedAccounts = new LinkedHashSet<>();
        /** push notifications switched off: "<fid>/<uid>/<setting>" */
        final Set<String> pushOff = new LinkedHashSet<>();
        /** The Melvodex ID's email and password (as the app encodes it), set through JsonApi's account paths. */
        public String email = "";
        public String password = "";
        /** Whether the account's user confirmed the email (confirmEmail). */
        public boolean emailConfirmed;
        /** The VIP product the account bought (IapPaths), "" for none. */
        public String vipSku = "";
        /** The account's gold points (WalletPaths). */
        public final WalletPaths.Wallet wallet = new WalletPaths.Wallet();
        /** The followed forums' places (forum id to place, from 1) as ForumListPaths last stored them. */
        public final Map<Integer, Integer> forumOrder = new LinkedHashMap<>();

        AppAccount(int auId, String token, String name) {
            this.auId = auId;
            this.token = token;
            this.name = name;
        }
    }

    /** A device's push token as the push service registered it. */
    public static final class PushRegistration {
        public final String deviceId;
        public final String token;
        public final int auId;

        PushRegistration(String deviceId, String token, int auId) {
            this.deviceId = deviceId;
            this.token = token;
            this.auId = auId;
        }
    }

    private int nextId = 1;
    /** The forum's id and name with the app's service. */
    private int serviceId = 1;
    private String name = "Forum";
    private final Map<Integer, AppAccount> appAccounts = new LinkedHashMap<>();
    private final Groups groups = new Groups();
    private final Explore explore = new Explore();
    /** one-time tokens for user_bind_ttid: token to the au_id it was issued to */
    private final Map<String, Integer> forumTokens = new HashMap<>();
    private final Map<String, PushRegistration> pushRegistrations = new LinkedHashMap<>();
    /** store purchase tokens to the au_id whose VIP they paid for (IapPaths) */
    final Map<String, Integer> purchaseTokens = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, SubForum> forums = new LinkedHashMap<>();
    private final Map<Integer, Topic> topics = new LinkedHashMap<>();
    private boolean modLogin;
    private final Map<Integer, Message> messages = new LinkedHashMap<>();
    /** The conversations among members (ConversationMethods). */
    final List<ConversationMethods.Conversation> conversations = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();

    private int newId() { return nextId++; }

    // ---- users ----

    public synchronized User addUser(String name, String password) {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("empty user name");
        if (userByName(name) != null) throw new IllegalArgumentException("user exists: " + name);
        User u = new User(newId(), name, password);
        users.put(u.id, u);
        return u;
    }

    public synchronized User user(int id) { return users.get(id); }

    /** By name, ignoring case; null when there is none. */
    public synchronized User userByName(String name) {
        for (User u : users.values()) if (u.name.equalsIgnoreCase(name)) return u;
        return null;
    }

    public synchronized List<User> users() { return new ArrayList<>(users.values()); }

    /** The user when name and password match, else null. */
    public synchronized User authenticate(String name, String password) {
        User u = userByName(name);
        return u != null && u.password.equals(password) ? u : null;
    }

    /** The member's second step: login asks for this code (login_two_step) after the password. */
    public synchronized void setTwoStepCode(int userId, String code) {
        need(userId).twoStepCode = code;
    }

    /** A new password (update_password). */
    public synchronized void setPassword(int userId, String password) {
        if (password == null || password.isEmpty()) throw new IllegalArgumentException("the new password is empty");
        need(userId).password = password;
    }

    /** A new email address (update_email). */
    public synchronized void setEmail(int userId, String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) throw new IllegalArgumentException("not an email address: " + email);
        need(userId).email = email;
    }

    /** Mails the user a link to reset the password (forget_password). */
    public synchronized void sendResetMail(int userId) { need(userId).resetMails++; }

    /** "normal", "admin", "mod", ... An admin may ban others (get_user_info can_ban). */
    public synchronized void setUserType(int userId, String type) { need(userId).userType = type; }

    public synchronized void setDisplayName(int userId, String displayName) { need(userId).displayName = displayName; }

    public synchronized void setBanned(int userId, boolean banned) { need(userId).banned = banned; }

    public synchronized void setApproved(int userId, boolean approved) { need(userId).approved = approved; }

    public synchronized void setCanPm(int userId, boolean canPm) { need(userId).canPm = canPm; }

    public synchronized int postCount(int userId) {
        int n = 0;
        for (Topic t : topics.values()) for (Post p : t.posts) if (p.authorId == userId) n++;
        return n;
    }

    User need(int userId) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no such user: " + userId);
        return u;
    }

    // ---- ignore lists ----

    /** Starts (on) or stops ignoring other. */
    public synchronized void ignore(int userId, int otherId, boolean on) {
        need(otherId);
        if (on) need(userId).ignored.add(otherId);
        else need(userId).ignored.remove(otherId);
    }

    public synchronized boolean isIgnoring(int userId, int otherId) {
        User u = users.get(userId);
        return u != null && u.ignored.contains(otherId);
    }

    // ---- sub-forums ----

    /** A top-level category: it holds sub-forums, not topics. */
    public synchronized SubForum addCategory(String name, String description) {
        return putForum(new SubForum(newId(), 0, name, description, true));
    }

    /** A sub-forum under a category or another sub-forum (parentId 0: at the top). */
    public synchronized SubForum addSubForum(int parentId, String name, String description) {
        if (parentId != 0 && !forums.containsKey(parentId)) throw new IllegalArgumentException("no such sub-forum: " + parentId);
        return putForum(new SubForum(newId(), parentId, name, description, false));
    }

    private SubForum putForum(SubForum f) {
        forums.put(f.id, f);
        return f;
    }

    /** A password makes the sub-forum protected: login_forum with its id and the password opens it. */
    public synchronized void setForumPassword(int forumId, String password) { needForum(forumId).password = password; }

    public synchronized SubForum subForum(int id) { return forums.get(id); }

    public synchronized List<SubForum> children(int parentId) {
        List<SubForum> out = new ArrayList<>();
        for (SubForum f : forums.values()) if (f.parentId == parentId) out.add(f);
        return out;
    }

    SubForum needForum(int forumId) {
        SubForum f = forums.get(forumId);
        if (f == null) throw new IllegalArgumentException("no such sub-forum: " + forumId);
        return f;
    }

    /** The protected sub-forum at or above forumId that the session has not opened, or null. */
    public synchronized SubForum lockedFor(Session session, int forumId) {
        for (SubForum f = forums.get(forumId); f != null; f = forums.get(f.parentId)) {
            if (f.isProtected() && (session == null || !session.unlockedForums.contains(f.id))) return f;
            if (f.parentId == 0) break;
        }
        return null;
    }

    public synchronized void subscribeForum(int userId, int forumId) {
        needForum(forumId);
        need(userId).forumSubscriptions.add(forumId);
    }

    public synchronized void unsubscribeForum(int userId, int forumId) {
        need(userId).forumSubscriptions.remove(forumId);
    }

    public synchronized List<Integer> subscribedForums(int userId) {
        return new ArrayList<>(need(userId).forumSubscriptions);
    }

    public synchronized boolean isSubscribedForum(int userId, int forumId) {
        User u = users.get(userId);
        return u != null && u.forumSubscriptions.contains(forumId);
    }

    // ---- topics and posts ----

    public synchronized Topic addTopic(int forumId, int authorId, String title, String firstPostText) {
        SubForum f = needForum(forumId);
        if (f.subOnly) throw new IllegalArgumentException("a category holds no topics: " + forumId);
        need(authorId);
        Topic t = new Topic(newId(), forumId, authorId, title);
        topics.put(t.id, t);
        Post p = new Post(newId(), t.id, authorId, firstPostText);
        t.posts.add(p);
        for (User u : users.values()) {
            if (u.id != authorId && u.forumSubscriptions.contains(forumId)) {
                notifications.add(new Notification(newId(), u.id, "newtopic", t.id, p.id, authorId));
            }
        }
        return t;
    }

    public synchronized Post addPost(int topicId, int authorId, String text) {
        Topic t = needTopic(topicId);
        need(authorId);
        Post p = new Post(newId(), topicId, authorId, text);
        t.posts.add(p);
        for (User u : users.values()) {
            if (u.id != authorId && u.topicSubscriptions.contains(topicId)) {
                notifications.add(new Notification(newId(), u.id, "sub", topicId, p.id, authorId));
            }
        }
        Matcher quote = QUOTE.matcher(text == null ? "" : text);
        while (quote.find()) {
            Post quoted = post(Integer.parseInt(quote.group(1)));
            if (quoted != null && quoted.authorId != authorId) {
                notifications.add(new Notification(newId(), quoted.authorId, "quote", topicId, p.id, authorId));
            }
        }
        return p;
    }

    /** A quote as get_quote_post gives it: [quote name="..." post=N]. */
    private static final Pattern QUOTE = Pattern.compile("\\[quote name=\"[^\"]*\" post=(\\d+)\\]");

    /** "" (normal), "TOP" (sticky) or "ANN" (announcement): get_topic's mode picks topics by it. */
    public synchronized void setTopicType(int topicId, String type) { needTopic(topicId).type = type == null ? "" : type; }

    public synchronized void setTopicClosed(int topicId, boolean closed) { needTopic(topicId).closed = closed; }

    public synchronized void renameTopic(int topicId, String title) { needTopic(topicId).title = title; }

    public synchronized void setTopicDeleted(int topicId, boolean deleted) { needTopic(topicId).deleted = deleted; }

    public synchronized void setTopicApproved(int topicId, boolean approved) { needTopic(topicId).approved = approved; }

    public synchronized void setPostApproved(int postId, boolean approved) {
        Post p = post(postId);
        if (p == null) throw new IllegalArgumentException("no such post: " + postId);
        p.approved = approved;
    }

    /** Removes the topic with its posts, their notifications and its subscriptions. */
    public synchronized void removeTopic(int topicId) {
        Topic t = needTopic(topicId);
        for (Post p : t.posts) notifications.removeIf(n -> n.postId == p.id);
        topics.remove(topicId);
        for (User u : users.values()) u.topicSubscriptions.remove(topicId);
    }

    public synchronized Topic topic(int id) { return topics.get(id); }

    public synchronized List<Post> posts(int topicId) { return new ArrayList<>(needTopic(topicId).posts); }

    /** The forum's topics of one type ("", "TOP" or "ANN"), the latest reply first. */
    public synchronized List<Topic> topics(int forumId, String type) {
        List<Topic> out = new ArrayList<>();
        for (Topic t : topics.values()) if (t.forumId == forumId && t.type.equals(type)) out.add(t);
        out.sort(Comparator.comparingInt((Topic t) -> t.lastPost().id).reversed());
        return out;
    }

    synchronized void countView(int topicId) { needTopic(topicId).views++; }

    Topic needTopic(int topicId) {
        Topic t = topics.get(topicId);
        if (t == null) throw new IllegalArgumentException("no such topic: " + topicId);
        return t;
    }

    // ---- subscriptions and read marks ----

    public synchronized void subscribe(int userId, int topicId) {
        needTopic(topicId);
        need(userId).topicSubscriptions.add(topicId);
    }

    public synchronized void unsubscribe(int userId, int topicId) { need(userId).topicSubscriptions.remove(topicId); }

    public synchronized boolean isSubscribed(int userId, int topicId) {
        User u = users.get(userId);
        return u != null && u.topicSubscriptions.contains(topicId);
    }

    /** Marks the topic read up to and with postId, and the notifications of those posts. */
    public synchronized void markRead(int userId, int topicId, int postId) {
        User u = need(userId);
        u.lastRead.merge(topicId, postId, Math::max);
        for (Notification n : notifications) {
            if (n.userId == userId && n.topicId == topicId && n.postId <= postId) n.unread = false;
        }
    }

    /** Whether the topic has a post by someone else that the user has not read. Guests read all. */
    public synchronized boolean isUnread(int userId, int topicId) {
        User u = users.get(userId);
        Topic t = topics.get(topicId);
        if (u == null || t == null) return false;
        int last = u.lastRead.getOrDefault(topicId, 0);
        for (Post p : t.posts) if (p.id > last && p.authorId != userId) return true;
        return false;
    }

    public synchronized int unreadSubscribedTopicCount(int userId) {
        User u = users.get(userId);
        if (u == null) return 0;
        int n = 0;
        for (int topicId : u.topicSubscriptions) if (isUnread(userId, topicId)) n++;
        return n;
    }

    public synchronized List<Notification> notifications(int userId) {
        List<Notification> out = new ArrayList<>();
        for (Notification n : notifications) if (n.userId == userId) out.add(n);
        return out;
    }

    public synchronized void markNotificationsRead(int userId) {
        for (Notification n : notifications) if (n.userId == userId) n.unread = false;
    }

    // ---- private messages ----

    public synchronized Message sendMessage(int fromId, int toId, String subject, String text) {
        need(fromId);
        need(toId);
        Message m = new Message(newId(), fromId, toId, subject, text);
        messages.put(m.id, m);
        return m;
    }

    /** Messages sent to the user, the newest first. */
    public synchronized List<Message> inbox(int userId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages.values()) if (m.toId == userId && m.inInbox) out.add(0, m);
        return out;
    }

    /** Messages the user sent, the newest first. */
    public synchronized List<Message> sent(int userId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages.values()) if (m.fromId == userId && m.inSent) out.add(0, m);
        return out;
    }

    public synchronized Message message(int messageId) { return messages.get(messageId); }

    /** Takes the message out of the user's inbox (box "1") or sent box ("2"); it is gone once it is in neither. */
    public synchronized void deleteMessage(int userId, int messageId, String boxId) {
        Message m = messages.get(messageId);
        if (m != null && "1".equals(boxId) && m.toId == userId && m.inInbox) m.inInbox = false;
        else if (m != null && "2".equals(boxId) && m.fromId == userId && m.inSent) m.inSent = false;
        else throw new IllegalArgumentException("no such message in box " + boxId + ": " + messageId);
        if (!m.inInbox && !m.inSent) messages.remove(messageId);
    }

    public synchronized void markMessageRead(int userId, int messageId) {
        Message m = messages.get(messageId);
        if (m == null || m.toId != userId) throw new IllegalArgumentException("no such message: " + messageId);
        m.unread = false;
    }

    public synchronized int unreadMessageCount(int userId) {
        int n = 0;
        for (Message m : messages.values()) if (m.toId == userId && m.inInbox && m.unread) n++;
        return n;
    }

    /** The conversations that the user takes part in and has not read to the end. */
    public synchronized int unreadConversationCount(int userId) {
        int n = 0;
        for (ConversationMethods.Conversation c : conversations) if (c.unread.contains(userId)) n++;
        return n;
    }

    // ---- sessions ----

    /** A new session for the user (0: a guest). */
    public synchronized Session openSession(int userId) {
        if (userId != 0) need(userId).lastActivity = new Date();
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), userId);
        sessions.put(s.id, s);
        return s;
    }

    /** On: a moderator's session moderates only after login_mod. */
    public synchronized void setModLogin(boolean on) { modLogin = on; }

    public synchronized boolean modLogin() { return modLogin; }

    public synchronized Session session(String id) { return id == null ? null : sessions.get(id); }

    public synchronized void closeSession(String id) { sessions.remove(id); }

    /** Opens a protected sub-forum for the session when the password is the sub-forum's. */
    public synchronized boolean unlock(Session session, int forumId, String password) {
        SubForum f = needForum(forumId);
        if (!f.isProtected() || !f.password.equals(password)) return false;
        session.unlockedForums.add(forumId);
        return true;
    }

    /** Online: the user has an open session. */
    public synchronized boolean isOnline(int userId) {
        for (Session s : sessions.values()) if (s.userId == userId) return true;
        return false;
    }

    synchronized void touch(Session s) {
        User u = s == null ? null : users.get(s.userId);
        if (u != null) u.lastActivity = new Date();
    }

    // ---- accounts recorded by the app's JSON service ----

    /** Records (or updates) the account of fields "fid" and "uid"; the token stays across updates. */
    public synchronized Account addAccount(Map<String, String> fields) {
        String fid = fields.get("fid");
        String uid = fields.getOrDefault("uid", "0");
        String key = fid + "/" + uid;
        Account old = accounts.get(key);
        String token = old != null ? old.dynamicToken : UUID.randomUUID().toString().replace("-", "");
        Account a = new Account(fid, uid, new LinkedHashMap<>(fields), token);
        accounts.put(key, a);
        return a;
    }

    public synchronized List<Account> accounts() { return new ArrayList<>(accounts.values()); }

    // ---- the forum as the app's service knows it ----

    public synchronized int serviceId() { return serviceId; }

    /** The groups that the app's accounts created, each a forum the service hosts. */
    public Groups groups() { return groups; }

    /** The categories of the service's forums, for the explore screens. */
    public Explore explore() { return explore; }
    /** Other forums that the service hosts, by their service id (the feed lists their topics to their followers), and their addresses. */
    private final Map<Integer, Forum> hosted = new LinkedHashMap<>();
    private final Map<Integer, String> hostedUrls = new LinkedHashMap<>();

    public synchronized void host(Forum other, String url) {
        hosted.put(other.serviceId(), other);
        hostedUrls.put(other.serviceId(), url);
    }

    /** The hosted forums' ids and addresses. */
    public synchronized Map<Integer, String> hostedUrls() { return new LinkedHashMap<>(hostedUrls); }

    /** This forum or a hosted one, by its service id; null for none. */
    public synchronized Forum hostedForum(int id) { return id == serviceId ? this : hosted.get(id); }

    public synchronized void setServiceId(int id) { serviceId = id; }

    public synchronized String name() { return name; }

    public synchronized void setName(String name) { this.name = name; }

    /** An ad the app's service assigns to the forum: where it shows (place), its ad network (type), its campaign, and its settings for the network (body, JSON text). */
    public static final class Ad {
        public final String place;
        public final String type;
        public final long campaignId;
        public final String body;

        Ad(String place, String type, long campaignId, String body) {
            this.place = place;
            this.type = type;
            this.campaignId = campaignId;
            this.body = body;
        }
    }

    private final List<Ad> ads = new ArrayList<>();

    public synchronized void addAd(String place, String type, long campaignId, String body) {
        ads.add(new Ad(place, type, campaignId, body));
    }

    /** The forum's ads, in the order they were added. */
    public synchronized List<Ad> ads() { return new ArrayList<>(ads); }

    // ---- accounts of the app's service ----

    public synchronized AppAccount addAppAccount(int auId, String token, String name) {
        if (auId <= 0) throw new IllegalArgumentException("au_id must be positive: " + auId);
        if (appAccounts.containsKey(auId)) throw new IllegalArgumentException("account exists: " + auId);
        AppAccount a = new AppAccount(auId, token, name);
        appAccounts.put(auId, a);
        return a;
    }

    /** The service closes the account: its sign-ins are refused from now on. */
    public synchronized void removeAppAccount(int auId) {
        appAccounts.remove(auId);
    }

    /** A new account signed up with an email: the next free au_id and a new token. */
    public synchronized AppAccount signUpAppAccount(String email, String name, String password) {
        int auId = 1;
        while (appAccounts.containsKey(auId)) auId++;
        AppAccount a = addAppAccount(auId, UUID.randomUUID().toString().replace("-", ""), name);
        a.email = email;
        a.password = password;
        return a;
    }

    /** The account whose email or name this is (case ignored), else null. */
    public synchronized AppAccount appAccountByLogin(String login) {
        for (AppAccount a : appAccounts.values()) {
            if (a.email.equalsIgnoreCase(login) || a.name.equalsIgnoreCase(login)) return a;
        }
        return null;
    }

    /** The account when au_id and token match, else null. */
    public synchronized AppAccount appAccount(int auId, String token) {
        AppAccount a = appAccounts.get(auId);
        return a != null && a.token.equals(token) ? a : null;
    }

    public synchronized AppAccount appAccount(int auId) { return appAccounts.get(auId); }

    public synchronized void setSetting(int auId, String name, String value) { needAccount(auId).settings.put(name, value); }

    public synchronized Map<String, String> settings(int auId) { return new LinkedHashMap<>(needAccount(auId).settings); }

    public synchronized void addTags(int auId, List<String> tags) { needAccount(auId).tags.addAll(tags); }

    /** Removes the tags the account follows among these; returns the ones it still follows. */
    public synchronized List<String> removeTags(int auId, List<String> tags) {
        AppAccount a = needAccount(auId);
        a.tags.removeAll(tags);
        return new ArrayList<>(a.tags);
    }

    public synchronized List<String> tags(int auId) { return new ArrayList<>(needAccount(auId).tags); }

    public synchronized void followAccount(int auId, int targetAuId) {
        if (auId == targetAuId) throw new IllegalArgumentException("an account cannot follow itself");
        needAccount(targetAuId);
        needAccount(auId).followedAccounts.add(targetAuId);
    }

    public synchronized List<Integer> followedAccounts(int auId) { return new ArrayList<>(needAccount(auId).followedAccounts); }

    /** Switches one push notification of the forum user uid in forum fid on or off for the account. */
    public synchronized void setPush(int auId, String fid, String uid, String setting, boolean on) {
        String key = fid + "/" + uid + "/" + setting;
        if (on) needAccount(auId).pushOff.remove(key);
        else needAccount(auId).pushOff.add(key);
    }

    public synchronized boolean isPushOn(int auId, String fid, String uid, String setting) {
        return !needAccount(auId).pushOff.contains(fid + "/" + uid + "/" + setting);
    }

    AppAccount needAccount(int auId) {
        AppAccount a = appAccounts.get(auId);
        if (a == null) throw new IllegalArgumentException("no such account: " + auId);
        return a;
    }

    // ---- binding forum users to accounts ----

    /** A new one-time token with which a forum user binds to the account (user_bind_ttid). */
    public synchronized String issueForumToken(int auId) {
        needAccount(auId);
        String token = UUID.randomUUID().toString().replace("-", "");
        forumTokens.put(token, auId);
        return token;
    }

    /** The au_id the token was issued to, or 0 when it is unknown or used; a token works once. */
    public synchronized int useForumToken(String token) {
        Integer auId = forumTokens.remove(token);
        return auId == null ? 0 : auId;
    }

    public synchronized void bind(int userId, int auId) {
        needAccount(auId);
        need(userId).boundAuId = auId;
    }

    /** The forum user bound to the account, or null. */
    public synchronized User userOfAccount(int auId) {
        for (User u : users.values()) if (u.boundAuId == auId) return u;
        return null;
    }

    // ---- follows between forum users ----

    public synchronized void follow(int followerId, int userId) {
        if (followerId == userId) throw new IllegalArgumentException("a user cannot follow themselves");
        need(userId);
        need(followerId).following.add(userId);
    }

    public synchronized void unfollow(int followerId, int userId) { need(followerId).following.remove(userId); }

    public synchronized boolean isFollowing(int followerId, int userId) {
        User u = users.get(followerId);
        return u != null && u.following.contains(userId);
    }

    /** The users who follow userId, in the order they joined. */
    public synchronized List<User> followers(int userId) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (u.following.contains(userId)) out.add(u);
        return out;
    }

    /** The users userId follows, in the order they were followed. */
    public synchronized List<User> following(int userId) {
        List<User> out = new ArrayList<>();
        for (int id : need(userId).following) out.add(users.get(id));
        return out;
    }

    // ---- push tokens ----

    /**
     * Registers the device's push token for the account (0: none); a registration under the old
     * device id or with the old token is replaced.
     */
    public synchronized PushRegistration registerPushToken(String deviceId, String token, int auId,
                                                           String oldDeviceId, String oldToken) {
        if (deviceId == null || deviceId.isEmpty()) throw new IllegalArgumentException("device_id is required");
        if (token == null || token.isEmpty()) throw new IllegalArgumentException("push_token is required");
        if (oldDeviceId != null && !oldDeviceId.isEmpty()) pushRegistrations.remove(oldDeviceId);
        if (oldToken != null && !oldToken.isEmpty()) pushRegistrations.values().removeIf(r -> r.token.equals(oldToken));
        PushRegistration r = new PushRegistration(deviceId, token, auId);
        pushRegistrations.put(deviceId, r);
        return r;
    }

    public synchronized List<PushRegistration> pushRegistrations() { return new ArrayList<>(pushRegistrations.values()); }

    // ---- the account's email confirmation ----

    /** the addresses each account was sent a confirmation email at, in order */
    private final Map<Integer, List<String>> confirmationMails = new LinkedHashMap<>();

    /** Sends the account a confirmation email at the address. */
    public synchronized void sendConfirmationMail(int auId, String email) {
        needAccount(auId);
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) throw new IllegalArgumentException("not an email address: " + email);
        confirmationMails.computeIfAbsent(auId, k -> new ArrayList<>()).add(email);
    }

    /** The addresses the account was sent confirmation emails at, oldest first. */
    public synchronized List<String> confirmationMails(int auId) {
        return new ArrayList<>(confirmationMails.getOrDefault(auId, List.of()));
    }

    /** The account's user followed the link of the confirmation email sent to its address: the email is confirmed. */
    public synchronized void confirmEmail(int auId) {
        AppAccount a = needAccount(auId);
        if (!confirmationMails.getOrDefault(auId, List.of()).contains(a.email)) throw new IllegalArgumentException("no confirmation email was sent to " + a.email);
        a.emailConfirmed = true;
    }

    // ---- moderation ----

    public synchronized Post post(int postId) {
        for (Topic t : topics.values()) for (Post p : t.posts) if (p.id == postId) return p;
        return null;
    }

    /** Deletes the post; a topic left without posts goes with it. */
    public synchronized void deletePost(int postId) {
        Post p = post(postId);
        if (p == null) throw new IllegalArgumentException("no such post: " + postId);
        Topic t = topics.get(p.topicId);
        t.posts.remove(p);
        notifications.removeIf(n -> n.postId == postId);
        if (t.posts.isEmpty()) {
            topics.remove(t.id);
            for (User u : users.values()) u.topicSubscriptions.remove(t.id);
        }
    }

    public synchronized void setPostDeleted(int postId, boolean deleted) {
        Post p = post(postId);
        if (p == null) throw new IllegalArgumentException("no such post: " + postId);
        p.deleted = deleted;
    }

    /**
     * Moves the posts, in their order, to the end of the topic, or with topicId 0 into a new topic
     * of the title in the sub-forum, started by the first post's author; a topic left without posts
     * goes.
     */
    public synchronized Topic movePosts(List<Integer> postIds, int topicId, String title, int forumId) {
        List<Post> moved = new ArrayList<>();
        for (int id : postIds) {
            Post p = post(id);
            if (p == null) throw new IllegalArgumentException("no such post: " + id);
            moved.add(p);
        }
        if (moved.isEmpty()) throw new IllegalArgumentException("no posts to move");
        Topic to;
        if (topicId != 0) {
            to = needTopic(topicId);
        } else {
            if (needForum(forumId).subOnly) throw new IllegalArgumentException("a category holds no topics: " + forumId);
            to = new Topic(newId(), forumId, moved.get(0).authorId, title);
            topics.put(to.id, to);
        }
        for (Post p : moved) {
            Topic from = topics.get(p.topicId);
            from.posts.remove(p);
            if (from.posts.isEmpty()) removeTopic(from.id);
            p.topicId = to.id;
            to.posts.add(p);
        }
        return to;
    }

    public synchronized void moveTopic(int topicId, int forumId) {
        if (needForum(forumId).subOnly) throw new IllegalArgumentException("a category holds no topics: " + forumId);
        needTopic(topicId).forumId = forumId;
    }

    /** All topics, the latest reply first. */
    public synchronized List<Topic> allTopics() {
        List<Topic> out = new ArrayList<>(topics.values());
        out.sort(Comparator.comparingInt((Topic t) -> t.lastPost().id).reversed());
        return out;
    }

    // ---- the forum's configuration (get_config) ----

    /** The forum system's plugin version that get_config reports. */
    private String version = "stub10_1.0";
    /** The level of the forum's API: 3 and above answer replies and forwards of private messages. */
    private int apiLevel = 4;
    /** Whether guests (callers without a session of a user) may read and search the forum. */
    private boolean guestAccess = true;
    /** Whether the forum lists its members (get_member_list); without it the app lists the online users. */
    private boolean memberList = true;
    /** Whether a moderator picks a soft delete (mode 1) or one for good (mode 2): get_config's advanced_delete. */
    private boolean advancedDelete;

    public synchronized String version() { return version; }

    public synchronized void setVersion(String version) { this.version = version; }

    public synchronized int apiLevel() { return apiLevel; }

    public synchronized void setApiLevel(int apiLevel) { this.apiLevel = apiLevel; }

    public synchronized boolean guestAccess() { return guestAccess; }

    public synchronized void setGuestAccess(boolean guestAccess) { this.guestAccess = guestAccess; }

    public synchronized boolean memberList() { return memberList; }

    public synchronized void setMemberList(boolean memberList) { this.memberList = memberList; }

    public synchronized boolean advancedDelete() { return advancedDelete; }

    public synchronized void setAdvancedDelete(boolean advancedDelete) { this.advancedDelete = advancedDelete; }

    /** Whether the forum has conversations besides private messages: get_config's conversation. */
    private boolean hasConversations;

    public synchronized boolean hasConversations() { return hasConversations; }

    public synchronized void setConversations(boolean on) { hasConversations = on; }

    /** get_config's sig_type: 0 no signatures, 1 each user's own, 2 fixed by the forum. */
    private int signatureType;

    public synchronized int signatureType() { return signatureType; }

    public synchronized void setSignatureType(int signatureType) { this.signatureType = signatureType; }

    // ---- polls (get_thread's poll, vote) ----

    public synchronized void addPoll(int topicId, String... options) {
        needTopic(topicId).pollOptions.addAll(List.of(options));
    }

    /** The user's vote replaces an earlier one of theirs. */
    public synchronized void vote(int userId, int topicId, Set<Integer> options) {
        Topic t = needTopic(topicId);
        for (int o : options) {
            if (o < 0 || o >= t.pollOptions.size()) throw new IllegalArgumentException("no such poll option: " + (o + 1));
        }
        t.pollVotes.put(userId, options);
    }

    public synchronized int votes(int topicId, int option) {
        int n = 0;
        for (Set<Integer> chosen : needTopic(topicId).pollVotes.values()) if (chosen.contains(option)) n++;
        return n;
    }

    // ---- composing: sub-forum prefixes, a new topic's prefix and poll ----

    /** A topic's poll: its question, its options in order (the topic's own, that get_thread lists and vote counts), and when it ends (null: never). */
    public static final class Poll {
        public final String title;
        public final List<String> options;
        public final Date expires;

        Poll(String title, List<String> options, Date expires) {
            this.title = title;
            this.options = options;
            this.expires = expires;
        }
    }

    /** Prefixes a sub-forum offers for new topics: prefix id to its name. */
    private final Map<Integer, Map<String, String>> prefixes = new HashMap<>();
    private final Set<Integer> prefixRequired = new LinkedHashSet<>();
    private final Map<Integer, String> topicPrefixes = new HashMap<>();
    private final Map<Integer, Poll> polls = new HashMap<>();

    public synchronized void addPrefix(int forumId, String prefixId, String name) {
        needForum(forumId);
        prefixes.computeIfAbsent(forumId, k -> new LinkedHashMap<>()).put(prefixId, name);
    }

    public synchronized Map<String, String> prefixes(int forumId) {
        return new LinkedHashMap<>(prefixes.getOrDefault(forumId, Map.of()));
    }

    /** Whether a new topic there must carry one of the prefixes. */
    public synchronized boolean prefixRequired(int forumId) { return prefixRequired.contains(forumId); }

    public synchronized void setPrefixRequired(int forumId, boolean required) {
        if (required) prefixRequired.add(needForum(forumId).id); else prefixRequired.remove(forumId);
    }

    /** The prefix id a topic was started with, "" for none. */
    public synchronized String topicPrefix(int topicId) { return topicPrefixes.getOrDefault(topicId, ""); }

    public synchronized void setTopicPrefix(int topicId, String prefixId) {
        topicPrefixes.put(needTopic(topicId).id, prefixId);
    }

    public synchronized Poll poll(int topicId) { return polls.get(topicId); }

    public synchronized void setPoll(int topicId, String title, List<String> options, Date expires) {
        if (options.size() < 2) throw new IllegalArgumentException("a poll needs two options at least");
        Topic t = needTopic(topicId);
        t.pollOptions.addAll(options);
        polls.put(topicId, new Poll(title, t.pollOptions, expires));
    }

    // ---- a post's attachments: listed by get_thread, their bytes served at /attachment.php?id= ----

    /** A file attached to a post: its name, content type ("image", "pdf", "zip", ...) and bytes. */
    public static final class Attachment {
        public final int id;
        public final int postId;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Attachment(int id, int postId, String fileName, String contentType, byte[] bytes) {
            this.id = id;
            this.postId = postId;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<Integer, Attachment> attachments = new LinkedHashMap<>();

    public synchronized Attachment addAttachment(int postId, String fileName, String contentType, byte[] bytes) {
        if (post(postId) == null) throw new IllegalArgumentException("no such post: " + postId);
        Attachment a = new Attachment(newId(), postId, fileName, contentType, bytes.clone());
        attachments.put(a.id, a);
        return a;
    }

    /** An image uploaded to the app's hosting: an attachment of no post. */
    public synchronized Attachment addImage(String contentType, byte[] bytes) {
        Attachment a = new Attachment(newId(), 0, "image", contentType, bytes.clone());
        attachments.put(a.id, a);
        return a;
    }

    /** A file uploaded for a post not sent yet: an attachment of no post. */
    public synchronized Attachment addUpload(String fileName, String contentType, byte[] bytes) {
        Attachment a = new Attachment(newId(), 0, fileName, contentType, bytes.clone());
        attachments.put(a.id, a);
        return a;
    }

    /** Drops an upload that no post holds; false when there is none. */
    public synchronized boolean removeUpload(int attachmentId) {
        Attachment a = attachments.get(attachmentId);
        return a != null && a.postId == 0 && attachments.remove(attachmentId) != null;
    }

    /** Moves an upload that no post holds to the post. */
    public synchronized void attachUpload(int attachmentId, int postId) {
        Attachment a = attachments.get(attachmentId);
        if (a != null && a.postId == 0) attachments.put(a.id, new Attachment(a.id, postId, a.fileName, a.contentType, a.bytes));
    }

    public synchronized Attachment attachment(int attachmentId) { return attachments.get(attachmentId); }

    public synchronized List<Attachment> attachments(int postId) {
        List<Attachment> out = new ArrayList<>();
        for (Attachment a : attachments.values()) if (a.postId == postId) out.add(a);
        return out;
    }

    /** The files attached to posts, in the order they were added. */
    public synchronized List<Attachment> postAttachments() {
        List<Attachment> out = new ArrayList<>();
        for (Attachment a : attachments.values()) if (a.postId != 0) out.add(a);
        return out;
    }

    // ---- a post's awards to its author: gold ones (type numbered as the app's award sets are) and VIP months ----

    /** An award giverId gave to a post's author; vip marks a VIP month given through the service. */
    public static final class Award {
        public final int postId;
        public final int giverId;
        public final int type;
        public final boolean vip;
        public final Date time = new Date();

        Award(int postId, int giverId, int type, boolean vip) {
            this.postId = postId;
            this.giverId = giverId;
            this.type = type;
            this.vip = vip;
        }
    }

    private final List<Award> awards = new ArrayList<>();

    public synchronized void addAward(int postId, int giverId, int type, boolean vip) {
        if (post(postId) == null || user(giverId) == null) throw new IllegalArgumentException("no such post or user");
        awards.add(new Award(postId, giverId, type, vip));
    }

    /** A post's VIP months (vip) or its other awards, newest first. */
    public synchronized List<Award> awards(int postId, boolean vip) {
        List<Award> out = new ArrayList<>();
        for (Award a : awards) if (a.postId == postId && a.vip == vip) out.add(0, a);
        return out;
    }

    // ---- likes and thanks of a post, and who gave them ----

    /** Per "like:postId" or "thank:postId", the users who gave it, first given first. */
    private final Map<String, Set<Integer>> reactions = new HashMap<>();

    /** userId gives a post a "like" or a "thank" (type), once. */
    public synchronized void react(int postId, int userId, String type) {
        if (post(postId) == null || user(userId) == null) throw new IllegalArgumentException("no such post or user");
        reactions.computeIfAbsent(type + ":" + postId, k -> new LinkedHashSet<>()).add(userId);
    }

    /** The users who gave a post that type of reaction, first given first. */
    public synchronized List<User> reacted(int postId, String type) {
        List<User> out = new ArrayList<>();
        for (int id : reactions.getOrDefault(type + ":" + postId, Collections.emptySet())) out.add(user(id));
        return out;
    }
}
