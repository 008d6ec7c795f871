package stub.forum;

import static stub.forum.ForumMethods.arg;
import static stub.forum.ForumMethods.bytes;
import static stub.forum.ForumMethods.fail;
import static stub.forum.ForumMethods.ok;
import static stub.forum.ForumMethods.text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import stub.forum.Forum.Message;
import stub.forum.Forum.User;

/**
 * The private-message calls, on each member's mailbox: box "1" holds the messages sent to the
 * caller, box "2" the ones the caller sent.
 */
final class MailboxMethods {
    private MailboxMethods() {
    }

    static Object call(Forum forum, String method, ForumMethods.Call c, Object[] args) {
        int uid = c.userId();
        if (uid == 0) return fail("not logged in");
        switch (method) {
            case "get_box_info": return boxInfo(forum, uid);
            case "get_box": return box(forum, uid, args);
            case "get_message": return message(forum, uid, args);
            case "report_pm": return report(forum, uid, args);
            case "get_quote_pm": return quote(forum, uid, args);
            case "delete_message": return delete(forum, uid, args);
            default: return createMessage(forum, uid, args);
        }
    }

    // ---- get_box_info(): the caller's two boxes with their counts ----

    private static Object boxInfo(Forum forum, int uid) {
        Map<String, Object> inbox = boxEntry("1", "INBOX", "Inbox", forum.inbox(uid).size());
        inbox.put("unread_count", forum.unreadMessageCount(uid));
        Map<String, Object> r = ok();
        r.put("list", new Object[] {inbox, boxEntry("2", "SENT", "Sent", forum.sent(uid).size())});
        return r;
    }

    private static Map<String, Object> boxEntry(String id, String type, String name, int count) {
        Map<String, Object> m = new HashMap<>();
        m.put("box_id", id);
        m.put("box_type", type);
        m.put("box_name", bytes(name));
        m.put("msg_count", count);
        m.put("unread_count", 0);
        return m;
    }

    // ---- get_box(box_id, start, end): the start-th to the end-th message of a box, newest first ----

    private static Object box(Forum forum, int uid, Object[] args) {
        String boxId = text(arg(args, 0));
        List<Message> all = "2".equals(boxId) ? forum.sent(uid) : "1".equals(boxId) ? forum.inbox(uid) : null;
        if (all == null) return fail("no such box: " + boxId);
        int start = Math.max(0, ForumMethods.number(arg(args, 1), 0));
        int end = Math.min(all.size() - 1, ForumMethods.number(arg(args, 2), start + 19));
        List<Object> list = new ArrayList<>();
        for (int i = start; i <= end; i++) list.add(messageItem(forum, all.get(i)));
        Map<String, Object> r = ok();
        r.put("total_message_count", all.size());
        r.put("total_unread_count", "1".equals(boxId) ? forum.unreadMessageCount(uid) : 0);
        r.put("list", list.toArray());
        return r;
    }

    private static Map<String, Object> messageItem(Forum forum, Message m) {
        User from = forum.user(m.fromId);
        User to = forum.user(m.toId);
        Map<String, Object> item = new HashMap<>();
        item.put("msg_id", String.valueOf(m.id));
        item.put("msg_state", m.unread() ? 1 : 2);
        item.put("timestamp", String.valueOf(m.time.getTime() / 1000));
        item.put("msg_from_id", String.valueOf(from.id));
        item.put("msg_from", bytes(from.name));
        item.put("icon_url", from.iconUrl());
        item.put("msg_subject", bytes(m.subject));
        item.put("short_content", bytes(m.text.length() > 100 ? m.text.substring(0, 100) : m.text));
        item.put("is_online", forum.isOnline(from.id));
        Map<String, Object> recipient = new HashMap<>();
        recipient.put("user_id", String.valueOf(to.id));
        recipient.put("username", bytes(to.name));
        item.put("msg_to", new Object[] {recipient});
        return item;
    }

    // ---- get_message(message_id, box_id, [return_html]): one message of the caller's; reading it marks it read ----

    private static Object message(Forum forum, int uid, Object[] args) {
        String idText = text(arg(args, 0));
        Message m = idText.matches("\\d+") ? forum.message(Integer.parseInt(idText)) : null;
        if (m == null || (m.toId != uid && m.fromId != uid)) return fail("no such message: " + idText);
        if (m.toId == uid) forum.markMessageRead(uid, m.id);
        Map<String, Object> r = messageItem(forum, m);
        r.putAll(ok());
        r.put("text_body", bytes(m.text));
        return r;
    }

    // ---- get_quote_pm(message_id): a message of the caller's quoted for a reply or a forward ----

    private static Object quote(Forum forum, int uid, Object[] args) {
        String idText = text(arg(args, 0));
        Message m = idText.matches("\\d+") ? forum.message(Integer.parseInt(idText)) : null;
        if (m == null || (m.toId != uid && m.fromId != uid)) return fail("no such message: " + idText);
        Map<String, Object> r = ok();
        r.put("msg_id", String.valueOf(m.id));
        r.put("msg_subject", bytes(m.subject));
        r.put("text_body", bytes("[quote=" + forum.user(m.fromId).name + "]" + m.text + "[/quote]\n"));
        return r;
    }

    // ---- create_message(user_names byte[][], subject, text_body, [action 1 reply / 2 forward, pm_id]) ----

    private static Object createMessage(Forum forum, int uid, Object[] args) {
        Object[] names = arg(args, 0) instanceof Object[] a ? a : new Object[0];
        String subject = text(arg(args, 1));
        String body = text(arg(args, 2));
        if (names.length == 0) return fail("no recipient");
        if (!forum.user(uid).canPm()) return fail("you may not send private messages");
        if (subject.isEmpty() || body.isEmpty()) return fail("the subject and the message may not be empty");
        List<User> recipients = new ArrayList<>();
        for (Object name : names) {
            User u = forum.userByName(text(name));
            if (u == null) return fail("no such user: " + text(name));
            recipients.add(u);
        }
        Message last = null;
        for (User u : recipients) last = forum.sendMessage(uid, u.id, subject, body);
        Map<String, Object> r = ok();
        r.put("msg_id", String.valueOf(last.id));
        return r;
    }

    // ---- report_pm(msg_id, reason): a member reports a message sent to them ----

    private static Object report(Forum forum, int uid, Object[] args) {
        String idText = text(arg(args, 0));
        Message m = idText.matches("\\d+") ? forum.message(Integer.parseInt(idText)) : null;
        if (m == null || m.toId != uid) return fail("no such message: " + idText);
        String reason = text(arg(args, 1));
        if (reason.isEmpty()) return fail("give a reason for the report");
        m.reports.add(reason);
        return ok();
    }

    // ---- delete_message(message_id, box_id): a message leaves the caller's box ----

    private static Object delete(Forum forum, int uid, Object[] args) {
        String idText = text(arg(args, 0));
        if (!idText.matches("\\d+")) return fail("no such message: " + idText);
        try {
            forum.deleteMessage(uid, Integer.parseInt(idText), text(arg(args, 1)));
        } catch (IllegalArgumentException e) {
            return fail(e.getMessage());
        }
        return ok();
    }
}
