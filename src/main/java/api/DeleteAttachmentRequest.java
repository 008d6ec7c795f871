package api;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.pm.PmSyncTask;
import app.util.ResponseMap;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the forum to drop an uploaded attachment (remove_attachment: the attachment id, forum id,
 * upload key and post id), and takes it off the message's attachment ids once it is gone.
 */
public final class DeleteAttachmentRequest {

    public DeleteAttachmentRequest(String attachmentId, String forumId, String uploadKey, ArrayList<String> attachmentIds,
            Context context, ForumStatus forumStatus, String postId) {
        new PmSyncTask(context, forumStatus).call("remove_attachment",
                Arrays.asList(attachmentId, forumId, uploadKey == null ? "" : uploadKey, postId == null ? "" : postId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.success && response.response instanceof Map
                            && new ResponseMap((Map<?, ?>) response.response).getBoolean("result")) {
                        attachmentIds.remove(attachmentId);
                    }
                }, e -> { });
    }
}
