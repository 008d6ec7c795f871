package stub.forum;

import static stub.forum.ForumMethods.arg;
import static stub.forum.ForumMethods.fail;
import static stub.forum.ForumMethods.number;
import static stub.forum.ForumMethods.ok;
import static stub.forum.ForumMethods.text;

import java.util.Map;

/**
 * A member's files for a post not sent yet: upload_attach keeps one (of no post yet) under the
 * upload's group, remove_attachment drops one that no post holds; new_topic moves the ones that it
 * names to the topic's first post.
 */
final class AttachMethods {
    private AttachMethods() {
    }

    static Object call(Forum forum, String method, ForumMethods.Call c, Object[] args) {
        if (c.userId() == 0) return fail("not logged in");
        if (method.equals("upload_attach")) {
            // upload_attach(forum or "pm", group_id, file_name, content_type, data): the first
            // upload of a post starts its group, named by that attachment's id
            if (!(arg(args, 4) instanceof byte[] data) || data.length == 0) return fail("the file is empty");
            Forum.Attachment a = forum.addUpload(text(arg(args, 2)), text(arg(args, 3)), data);
            String group = text(arg(args, 1));
            Map<String, Object> r = ok();
            r.put("attachment_id", String.valueOf(a.id));
            r.put("group_id", group.isEmpty() ? String.valueOf(a.id) : group);
            return r;
        }
        // remove_attachment(attachment_id, forum_id, group_id, post_id)
        return forum.removeUpload(number(arg(args, 0), -1)) ? ok() : fail("no such attachment");
    }
}
