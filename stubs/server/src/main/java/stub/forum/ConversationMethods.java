/*
 * Keeps member conversations in the forum's shared list, where each new conversation's id is that
 * list's size plus one. call turns away a caller whose user id is 0, then dispatches on the method
 * name, and any name it does not list falls through to get_conversation. Each message added
 * through Conversation.add marks the conversation unread for every participant except its author.
 * get clears the reader's mark and markUnread sets it again. reply, markUnread, get and delete
 * reach a conversation only through find, which matches the trimmed id text and requires the
 * caller to be a participant.
 */
package stub.forum;

import static stub.forum.ForumMethods.arg;
import static stub.forum.ForumMethods.bytes;
import static stub.forum.ForumMethods.fail;
import static stub.forum.ForumMethods.ok;
import static stub.forum.ForumMethods.text;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import stub.forum.Forum.User;

/**
 * The conversation calls: a conversation is kept among its participants; each of them reads it
 * (get_conversation, which marks it read for the reader), marks it unread again and replies in it,
 * and no one else sees it.
 */
final class ConversationMethods {
    private ConversationMethods() {
    }

    /** A conversation: its participants, its messages in order, and who has not read the last one. */
    static final class Conversation {
        final int id;
        final String subject;
        final List<Integer> participants = new ArrayList<>();
        final List<Entry> messages = new ArrayList<>();
        final Set<Integer> unread = new HashSet<>();

        Conversation(int id, String subject) {
            this.id = id;
            this.subject = subject;
        }

        void add(int authorId, String text) {
            messages.add(new Entry(messages.size() + 1, authorId, text, new Date()));
            unread.addAll(participants);
            unread.remove(authorId);
        }
    }

    record Entry(int id, int authorId, String text, Date time) {
    }

    static Object call(Forum forum, String method, ForumMethods.Call c, Object[] args) {
        int uid = c.userId();
        if (uid == 0) return fail("not logged in");
        switch (method) {
            case "new_conversation": return newConversation(forum, uid, args);
            case "reply_conversation": return reply(forum, uid, args);
            case "mark_conversation_unread": return markUnread(forum, uid, args);
            case "get_conversations": return list(forum, uid, args);
            case "delete_conversation": return delete(forum, uid, args);
            default: return get(forum, uid, args);
        }
    }

    // ---- new_conversation(user_names, subject, text_body, [attachment ids, upload key]) ----

    private static Object newConversation(Forum forum, int uid, Object[] args) {
        Object names = arg(args, 0);
        if (!(names instanceof Object[] list) || list.length == 0) return fail("no recipient");
        String subject = text(arg(args, 1)).trim();
        String body = text(arg(args, 2));
        if (subject.isEmpty() || body.trim().isEmpty()) return fail("a conversation needs a subject and a message");
        Conversation conv = new Conversation(forum.conversations.size() + 1, subject);
        conv.participants.add(uid);
        for (Object name : list) {
            User u = forum.userByName(text(name));
            if (u == null) return fail("no such user: " + text(name));
            if (!conv.participants.contains(u.id)) conv.participants.add(u.id);
        }
        conv.add(uid, body);
        forum.conversations.add(conv);
        Map<String, Object> r = ok();
        r.put("conv_id", String.valueOf(conv.id));
        return r;
    }

    // ---- reply_conversation(conv_id, text_body, [attachment block]) ----

    private static Object reply(Forum forum, int uid, Object[] args) {
        Conversation conv = find(forum, uid, arg(args, 0));
        if (conv == null) return fail("no such conversation: " + text(arg(args, 0)));
        String body = text(arg(args, 1));
        if (body.trim().isEmpty()) return fail("a reply needs a message");
        conv.add(uid, body);
        Map<String, Object> r = ok();
        r.put("conv_id", String.valueOf(conv.id));
        return r;
    }

    // ---- mark_conversation_unread(conv_id) ----

    private static Object markUnread(Forum forum, int uid, Object[] args) {
        Conversation conv = find(forum, uid, arg(args, 0));
        if (conv == null) return fail("no such conversation: " + text(arg(args, 0)));
        conv.unread.add(uid);
        return ok();
    }

    // ---- get_conversation(conv_id, start, limit, [return_html]): limit messages from the start-th ----

    private static Object get(Forum forum, int uid, Object[] args) {
        Conversation conv = find(forum, uid, arg(args, 0));
        if (conv == null) return fail("no such conversation: " + text(arg(args, 0)));
        conv.unread.remove(uid);
        Map<String, Object> participants = new HashMap<>();
        for (int id : conv.participants) {
            User u = forum.user(id);
            Map<String, Object> p = new HashMap<>();
            p.put("username", bytes(u.name));
            p.put("icon_url", u.iconUrl() == null ? "" : u.iconUrl());
            participants.put(String.valueOf(id), p);
        }
        int start = Math.max(0, ForumMethods.number(arg(args, 1), 0));
        int end = Math.min(conv.messages.size(), start + ForumMethods.number(arg(args, 2), 20));
        List<Object> list = new ArrayList<>();
        for (int i = start; i < end; i++) {
            Entry e = conv.messages.get(i);
            Map<String, Object> m = new HashMap<>();
            m.put("msg_id", String.valueOf(e.id()));
            m.put("msg_author_id", String.valueOf(e.authorId()));
            m.put("msg_content", bytes(e.text()));
            m.put("timestamp", String.valueOf(e.time().getTime() / 1000));
            list.add(m);
        }
        Map<String, Object> r = ok();
        r.put("conv_id", String.valueOf(conv.id));
        r.put("conv_subject", bytes(conv.subject));
        r.put("participants", participants);
        r.put("total_message_num", conv.messages.size());
        r.put("list", list.toArray());
        return r;
    }

    // ---- get_conversations(start, end): the caller's conversations, the latest message first ----

    private static Object list(Forum forum, int uid, Object[] args) {
        List<Conversation> mine = new ArrayList<>();
        for (Conversation conv : forum.conversations) if (conv.participants.contains(uid)) mine.add(conv);
        mine.sort((a, b) -> b.messages.get(b.messages.size() - 1).time().compareTo(a.messages.get(a.messages.size() - 1).time()));
        int start = Math.max(0, ForumMethods.number(arg(args, 0), 0));
        int end = Math.min(mine.size() - 1, ForumMethods.number(arg(args, 1), start + 19));
        List<Object> list = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            Conversation conv = mine.get(i);
            Entry last = conv.messages.get(conv.messages.size() - 1);
            Map<String, Object> m = new HashMap<>();
            m.put("conv_id", String.valueOf(conv.id));
            m.put("conv_title", bytes(conv.subject));
            m.put("new_post", conv.unread.contains(uid));
            m.put("last_user_id", String.valueOf(last.authorId()));
            m.put("short_content", bytes(last.text()));
            m.put("timestamp", String.valueOf(last.time().getTime() / 1000));
            Map<String, Object> participants = new HashMap<>();
            Map<String, Object> p = new HashMap<>();
            p.put("username", bytes(forum.user(last.authorId()).name));
            participants.put(String.valueOf(last.authorId()), p);
            m.put("participants", participants);
            list.add(m);
        }
        Map<String, Object> r = ok();
        r.put("conversation_count", mine.size());
        r.put("list", list.toArray());
        return r;
    }

    // ---- delete_conversation(conv_id, mode): 1 takes the caller out of it, 2 everyone ----

    private static Object delete(Forum forum, int uid, Object[] args) {
        Conversation conv = find(forum, uid, arg(args, 0));
        if (conv == null) return fail("no such conversation: " + text(arg(args, 0)));
        if (ForumMethods.number(arg(args, 1), 1) == 2) conv.participants.clear();
        else conv.participants.remove(Integer.valueOf(uid));
        conv.unread.retainAll(conv.participants);
        return ok();
    }

    /** The conversation of that id if the user takes part in it. */
    private static Conversation find(Forum forum, int uid, Object id) {
        for (Conversation conv : forum.conversations) {
            if (String.valueOf(conv.id).equals(text(id).trim()) && conv.participants.contains(uid)) return conv;
        }
        return null;
    }
}
