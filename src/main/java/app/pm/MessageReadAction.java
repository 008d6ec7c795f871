package app.pm;

import java.util.Arrays;

import rx.Emitter;
import rx.functions.Action1;

/** Reads one message again from the forum (get_message, which marks it read) and emits the forum's reply. */
public final class MessageReadAction implements Action1<Emitter<Object>> {
    public final PmSyncTask task;
    public final String messageId;
    public final String boxId;

    public MessageReadAction(PmSyncTask task, String messageId, String boxId) {
        this.task = task;
        this.messageId = messageId;
        this.boxId = boxId;
    }

    @Override
    public void call(Emitter<Object> emitter) {
        task.call("get_message", Arrays.asList(messageId, boxId == null ? "" : boxId, true))
                .subscribe(emitter::onNext, emitter::onError, emitter::onCompleted);
    }
}
