/*
 * Subscription body for the Observable built by AnnouncementResponseMapper: it runs
 * TopicRepository.emitTopicResult on the stored response with isAnnouncement true, so the emitted
 * Topic is marked as an announcement.
 */
package app.links;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;
import rx.functions.Action1;

public final class EmitTopicAnnouncementAction implements Action1 {
    public final AnnouncementResponseMapper owner;
    public final EngineResponse response;

    public EmitTopicAnnouncementAction(AnnouncementResponseMapper announcementResponseMapper, EngineResponse engineResponse) {
        this.owner = announcementResponseMapper;
        this.response = engineResponse;
    }

    @Override
    public final void call(Object obj) {
        TopicRepository.emitTopicResult(this.owner.client, this.response, (Emitter) obj, true);
    }
}
