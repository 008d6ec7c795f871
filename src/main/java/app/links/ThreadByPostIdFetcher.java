/*
 * Observable source that requests, through a JSON get_thread_by_post call, the thread page holding
 * a given post, and emits the raw response through ResponseEmitter.
 */
package app.links;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public final class ThreadByPostIdFetcher implements Action1 {
    public final TopicRepository client;
    public final String postId;
    public final int perPage;

    public ThreadByPostIdFetcher(TopicRepository topicRepository, String postId) {
        this.client = topicRepository;
        this.postId = postId;
        // perPage is fixed at 10; no constructor takes another value.
        this.perPage = 10;
    }

    @Override
    public final void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        MelvodexEngine melvodexEngine = new MelvodexEngine(new ResponseEmitter(emitter), this.client.forumStatus, this.client.context, null);
        AbstractMap params = new LinkedHashMap();
        params.put("postId", this.postId);
        params.put("perPage", Integer.valueOf(this.perPage));
        // returnHtml is added only when the forum supports BBCode; otherwise the key is left out
        // of the request.
        if (this.client.forumStatus.isSupportBBCode()) {
            params.put("returnHtml", Boolean.TRUE);
        }
        melvodexEngine.call("get_thread_by_post", params, MelvodexEngine.PluginType.JSON);
    }
}
