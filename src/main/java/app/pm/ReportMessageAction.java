/*
 * Sends a "report_pm" call through the task with the message id and the reason bytes. The reply
 * becomes one SyncResult, emitted and followed by completion. If the call itself fails, the error
 * goes to the emitter's onError instead.
 */
package app.pm;

import java.util.Arrays;
import java.util.Map;

import app.util.ResponseMap;
import rx.Emitter;
import rx.functions.Action1;

/** Reports a private message to the forum's moderators with the reason (report_pm); emits how it went. */
public final class ReportMessageAction implements Action1<Emitter<PmSyncTask.SyncResult>> {
    public final PmSyncTask task;
    public final String messageId;
    public final byte[] reason;

    public ReportMessageAction(PmSyncTask task, String messageId, byte[] reason) {
        this.task = task;
        this.messageId = messageId;
        this.reason = reason;
    }

    @Override
    public void call(Emitter<PmSyncTask.SyncResult> emitter) {
        task.call("report_pm", Arrays.asList(messageId, reason)).subscribe(response -> {
            PmSyncTask.SyncResult result = new PmSyncTask.SyncResult();
            // Only a Map reply is read. Any other reply leaves map null, so success is false and
            // the error text comes from the response's own error message.
            ResponseMap map = response.getResponse() instanceof Map
                    ? new ResponseMap((Map<?, ?>) response.getResponse()) : null;
            result.success = map != null && map.getBoolean("result");
            result.errorMessage = map != null ? map.getString("result_text") : response.getErrorMessage();
            emitter.onNext(result);
            emitter.onCompleted();
        }, emitter::onError);
    }
}
