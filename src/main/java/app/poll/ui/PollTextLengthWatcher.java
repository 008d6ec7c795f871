/*
 * Caps the poll text at 100 characters each time a new value arrives: longer text brings a toast
 * naming the limit and is cut back.
 */
package app.poll.ui;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.melvodex.trinitunercomv3forums.R;

import app.util.ToastUtils;

import rx.functions.Action1;

public final class PollTextLengthWatcher implements Action1 {
    public final CreatePollActivity activity;

    public PollTextLengthWatcher(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        String text = ((CharSequence) obj).toString();
        if (text.length() > 100) {
            Object[] formatArgs = new Object[1];
            formatArgs[0] = 100;
            ToastUtils.showToast(this.activity.getString(R.string.poll_text_input_max, formatArgs));
            // A 130-character entry keeps its first 100 characters, and the cursor moves to the
            // end of the shortened text.
            String truncated = text.substring(0, 100);
            this.activity.pollTextInput.setText(truncated);
            this.activity.pollTextInput.setSelection(truncated.length());
        }
    }
}
