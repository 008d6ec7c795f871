/*
 * Saves the text typed into a forum-setting edit dialog when its button is pressed. It builds an
 * UpdateRequest from the option's field type and the input text and sends it through the
 * activity's ForumFieldUpdater. On success it updates the option and, depending on type, the forum
 * record, the follow cache and app-wide events; on failure it shows the server's message as a
 * toast. Length checks run inside updateField, so text that is too short or too long produces only
 * a toast and the callback below is never called.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.DialogInterface;
import android.widget.EditText;

import app.account2.FollowManager;
import app.forum.order.AppUtils;
import app.util.AppEvent2;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.view.ForumUpdateOption;

public final class ForumEditClickListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final ManageGroupActivity activity;
    public final ForumUpdateOption option;

    public ForumEditClickListener(ManageGroupActivity activity, ForumUpdateOption option, EditText input) {
        this.activity = activity;
        this.option = option;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read at click time, and updateField validates it by type before any request
        // is made.
        activity.fieldUpdater.updateField(ForumFieldUpdater.UpdateRequest.of(ManageGroupActivity.fieldType(option), input.getText().toString()), new ForumFieldUpdater.UpdateCallback() {

            @Override
            public void onUpdated(String message, boolean success) {
                if (success) {
                    // On success, message is the value that was sent (request.value), so the
                    // description shows exactly the text the user typed.
                    option.setDescription(message);
                    int type = ManageGroupActivity.fieldType(option);
                    // Types 3, 4 and 5 are name, description and welcome message, matching the
                    // keys in UpdateRequest.of. Type 5 only posts an event and leaves the forum
                    // record untouched. Any other type only updates the description.
                    if (type == 3) {
                        // The record is changed before updateForum so the cache stores the new
                        // name.
                        activity.forum.setName(message);
                        FollowManager.Holder.INSTANCE.updateForum(activity.forum);
                        int forumId = activity.forumStatus.getId();
                        AppEvent2 event = new AppEvent2("update_forum_name");
                        event.put(forumId, "forumid");
                        event.put(message, "param_forum_update_content");
                        AppUtils.postEvent(event);
                    } else if (type == 4) {
                        activity.forum.setDescription(message);
                        FollowManager.Holder.INSTANCE.updateForum(activity.forum);
                        int forumId = activity.forumStatus.getId();
                        AppEvent2 event = new AppEvent2("update_forum_decp");
                        event.put(forumId, "forumid");
                        event.put(message, "param_forum_update_content");
                        AppUtils.postEvent(event);
                    } else if (type == 5) {
                        int forumId = activity.forumStatus.getId();
                        AppEvent2 event = new AppEvent2("update_welcome_message");
                        event.put(forumId, "forumid");
                        event.put(message, "param_forum_welcome_message");
                        AppUtils.postEvent(event);
                    }
                } else {
                    ToastUtils.showToast(activity, message);
                }

            }


        });
    }

}
