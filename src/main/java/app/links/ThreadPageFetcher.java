/*
 * Observable source that requests one page of a topic's posts, 10 per page, through a JSON
 * get_thread call and emits the raw response through ResponseEmitter.
 */
package app.links;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public final class ThreadPageFetcher implements Action1 {
    public final TopicRepository client;
    public final int page;
    public final String topicId;

    public ThreadPageFetcher(TopicRepository topicRepository, String topicId, int page) {
        this.client = topicRepository;
        this.topicId = topicId;
        this.page = page;
    }

    @Override
    public final void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        MelvodexEngine melvodexEngine = new MelvodexEngine(new ResponseEmitter(emitter), this.client.forumStatus, this.client.context, null);
        AbstractMap params = new LinkedHashMap();
        params.put("topicId", this.topicId);
        // page is divided by 10 before 1 is added, so it acts as a zero-based post index: 0 to 9
        // give page 1, 10 gives page 2 and 25 gives page 3.
        params.put("page", Integer.valueOf((this.page / 10) + 1));
        params.put("perPage", 10);
        if (this.client.forumStatus.isSupportBBCode()) {
            params.put("returnHtml", Boolean.TRUE);
        }
        melvodexEngine.call("get_thread", params, MelvodexEngine.PluginType.JSON);
    }
}
