package app.pm;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import java.util.Arrays;
import java.util.Map;

import app.util.ResponseMap;
import app.util.ToastUtils;

/** Deletes one of the forum account's conversations on the forum (delete_conversation). */
public final class PmDeleteTask {
    public final Context context;
    public final ForumStatus forumStatus;

    public PmDeleteTask(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /**
     * Mode 1 takes the conversation out of the account's list, mode 2 (hard) deletes it for all
     * its participants; a toast says how it ended.
     */
    public void execute(String conversationId, Boolean hard) {
        new PmSyncTask(context, forumStatus).call("delete_conversation", Arrays.asList(conversationId, hard ? 2 : 1))
                .subscribe(response -> PmSyncTask.showResult(context, response), error -> ToastUtils.showToast(context, error.getMessage()));
    }
}
