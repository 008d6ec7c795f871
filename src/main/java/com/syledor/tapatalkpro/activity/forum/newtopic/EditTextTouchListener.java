/*
 * Forwards a touch to the content input, giving it focus and then moving the caret to the end of
 * its text.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public final class EditTextTouchListener implements View.OnTouchListener {

    private final CreateTopicActivity activity;

    public EditTextTouchListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the input is hidden the touch is not consumed, so other handlers still get it.
        if (activity.contentInput.getVisibility() == View.GONE) {
            return false;
        }

        activity.contentInput.setFocusable(true);
        activity.contentInput.requestFocus();

        // Only the action is copied from the original event; the position used is the input's own
        // x and y, not where the touch landed.
        MotionEvent newEvent = MotionEvent.obtain(
                0L,
                0L,
                event.getAction(),
                activity.contentInput.getX(),
                activity.contentInput.getY(),
                0
        );
        activity.contentInput.dispatchTouchEvent(newEvent);

        EditText text = activity.contentInput;
        // Moving the caret after dispatch overrides wherever the forwarded event placed it.
        text.setSelection(text.getEditableText().length());

        // The event came from the shared pool via obtain, so it is returned once dispatched.
        newEvent.recycle();
        return true;
    }
}
