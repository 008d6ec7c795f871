package app.pm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.trinitunercomv3forums.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.EmitterResponseCallback;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.util.ResponseMap;
import app.util.ToastUtils;
import rx.Emitter;
import rx.Observable;

/** The forum account's private messages on the forum: its inbox, page by page, and a message's delete. */
public final class PmSyncTask {
    public final Context context;
    public final ForumStatus forumStatus;
    /** The inbox's box id, as get_box_info names it; null until the first page is asked for. */
    public String inboxId;

    /** How a call on a message ended, with the forum's reason when it failed. */
    public static final class SyncResult {
        public boolean success;
        public String errorMessage;
    }

    public PmSyncTask(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** One call to the forum; emits its reply. */
    public Observable<EngineResponse> call(final String method, final List<?> params) {
        return Observable.create(emitter -> new MelvodexEngine(new EmitterResponseCallback(emitter), forumStatus, context, null)
                .call(method, params), Emitter.BackpressureMode.BUFFER);
    }

    /** The inbox's start-th to end-th messages, the newest first (get_box_info finds the inbox first). */
    public Observable<List<PrivateMessage>> loadInbox(final int start, final int end) {
        Observable<String> box = inboxId != null ? Observable.just(inboxId)
                : call("get_box_info", new ArrayList<>()).map(response -> {
                    for (Object entry : array(response, "list")) {
                        ResponseMap m = new ResponseMap((Map<?, ?>) entry);
                        if ("INBOX".equals(m.getString("box_type"))) inboxId = m.getString("box_id");
                    }
                    if (inboxId == null) throw new IllegalStateException(response.getErrorMessage());
                    return inboxId;
                });
        return box.flatMap(id -> call("get_box", Arrays.asList(id, start, end)).map(response -> {
            List<PrivateMessage> messages = new ArrayList<>();
            for (Object entry : array(response, "list")) {
                messages.add(PrivateMessage.createPMBean((Map<?, ?>) entry, context, id, true));
            }
            return messages;
        }));
    }

    /** Deletes the message from the box (delete_message); extra is not sent. A toast says how it ended. */
    public void execute(String messageId, String boxId, Object extra) {
        call("delete_message", Arrays.asList(messageId, boxId))
                .subscribe(response -> showResult(context, response), error -> ToastUtils.showToast(context, error.getMessage()));
    }

    /** "Deleted successfully." when the forum's reply says so, else the forum's reason. */
    static void showResult(Context context, EngineResponse response) {
        ResponseMap map = response.getResponse() instanceof Map
                ? new ResponseMap((Map<?, ?>) response.getResponse()) : null;
        if (map != null && map.getBoolean("result")) {
            ToastUtils.showToast(context, R.string.delete_successful_msg);
        } else {
            ToastUtils.showToast(context, map != null ? map.getString("result_text") : response.getErrorMessage());
        }
    }

    /** Opens the compose screen (context is the screen) on the message: a reply (4), a reply to all (5) or a forward (6). */
    public void sendRequest(int channel, PrivateMessage message) {
        Intent intent = new Intent(context, CreateMessageActivity.class);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("extra_pm", message);
        intent.putExtra("extra_channel", channel);
        CreateMessageActivity.launchIntent((Activity) context, forumStatus.getId(), intent, null);
    }

    private static Object[] array(EngineResponse response, String key) {
        Object[] list = response.getResponse() instanceof Map
                ? new ResponseMap((Map<?, ?>) response.getResponse()).getArray(key) : null;
        return list == null ? new Object[0] : list;
    }
}
