package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumFetchAction;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;

/**
 * Receives the forum list and, when it is not empty, asks the user to log in to the first forum in
 * it. Accepting the dialog passes that forum to ForumLoginClickListener.
 */
public final class ForumSelectCallback implements ForumFetchAction.ForumsCallback {
    public final CreateTopicActivity activity;
    public ForumSelectCallback(CreateTopicActivity createTopicActivity){
        activity = createTopicActivity;
    }
    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        // With an empty list no dialog appears and hideProgress is never called. Any progress
        // already showing stays up.
        if (forums.size() > 0) {
            MelvodexForum forum = forums.get(0);
            activity.hideProgress();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.thisActivity);
            String name = forum.getName();
            builder.setTitle(name);
            builder.setMessage(activity.thisActivity.getString(R.string.login_dialog_message));
            builder.setPositiveButton(activity.thisActivity.getString(R.string.ok),
                    new ForumLoginClickListener(activity, forum));
            Dialog dialog = builder.create();
            dialog.show();
            // Tapping outside the dialog does not close it, so the user has to press the OK button
            // to leave it.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
