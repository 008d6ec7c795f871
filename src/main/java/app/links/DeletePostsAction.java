/*
 * Deletes a list of posts by issuing one m_delete_post call per post, in list order, over a single
 * engine whose callback emits the boolean "result" of each response to the subscriber's emitter.
 * Each call carries the post id, the forum id and, when a reason is given, its UTF-8 bytes.
 */
package app.links;

import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.PostData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public final class DeletePostsAction implements Action1 {
    public final TopicRepository client;
    public final int forumId;
    public final List posts;
    public final String reason;

    public DeletePostsAction(TopicRepository topicRepository, ArrayList posts, int forumId, String reason) {
        this.client = topicRepository;
        this.posts = posts;
        this.forumId = forumId;
        this.reason = reason;
    }

    @Override
    public final void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        MelvodexEngine melvodexEngine = new MelvodexEngine(new BooleanResultEmitter(emitter), this.client.forumStatus, this.client.context, null);
        int index = 0;
        while (true) {
            List list = this.posts;
            // An empty list makes no call, so the emitter receives nothing.
            if (index < list.size()) {
                ArrayList params = new ArrayList();
                params.add(((PostData) list.get(index)).getPostId());
                params.add(Integer.valueOf(this.forumId));
                String reason = this.reason;
                if (reason != null) {
                    try {
                        // Because UTF-8 is requested by name, the checked exception has to be
                        // caught, and the catch falls back to the platform default charset.
                        params.add(reason.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        params.add(reason.getBytes());
                    }
                }
                melvodexEngine.call("m_delete_post", params);
                index++;
            } else {
                return;
            }
        }
    }
}
