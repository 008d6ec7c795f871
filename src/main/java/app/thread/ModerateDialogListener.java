/*
 * Starts a post deletion from a moderation dialog. It reads the typed reason and the radio button
 * state, runs TopicDeleteTask with a DeletePostCallback, removes the post from the fragment at
 * once, and hides the keyboard.
 */
package app.thread;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.melvodex.postlib.model.PostData;

import app.util.ActivityUtils;
import moderation.TopicDeleteTask;

public final class ModerateDialogListener implements DialogInterface.OnClickListener {

    private final ThreadFragment target;
    private final RadioButton checkBox;
    private final String reason;
    private final PostData data;
    private final EditText textInput;

    public ModerateDialogListener(ThreadFragment target, EditText reason, RadioButton checkBox,
                                  PostData data, String s) {
        this.target = target;
        this.textInput = reason;
        this.checkBox = checkBox;
        this.data = data;
        // This stored string becomes the first execute argument; it is separate from the typed
        // reason, which shadows the name inside onClick.
        this.reason = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ThreadFragment fragment = target;
        fragment.showLoading();
        // A null text is sent as an empty reason.
        String reason = textInput.getText() != null ? textInput.getText().toString() : "";
        // The same radio state is both the task's third argument and the move flag later passed to
        // removePosts by DeletePostCallback.
        boolean forbidAll = checkBox.isChecked();
        new TopicDeleteTask(fragment.forumStatus, fragment
                .activity, new DeletePostCallback(fragment, data, forbidAll))
                .execute(this.reason, reason, forbidAll);
        // Local removal happens right after the task starts, without waiting for its result; on
        // success DeletePostCallback removes the post again.
        fragment.removePosts(forbidAll, data);
        // Hide keyboard
        ActivityUtils.hideKeyboard(target.activity, textInput);
    }
}
