/*
 * Touch listener that redirects a touch onto the activity's message content field, giving that
 * field focus and placing the cursor after its last character.
 */
package app.message;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public final class EditTextTouchListener implements View.OnTouchListener {
    public final CreateMessageActivity activity;

    public EditTextTouchListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        CreateMessageActivity result = activity;
        View contentField = result.contentField;

        // A missing or GONE field leaves the touch unhandled, so control falls through to the
        // false return below.
        if (contentField != null && contentField.getVisibility() != View.GONE) {
            contentField.setFocusable(true);
            contentField.requestFocus();

            // Forward the touch to the content field so it gains focus with the cursor at the end
            MotionEvent motion = MotionEvent.obtain(0, 0, event.getAction(),
                    contentField.getX(), contentField.getY(), 0);

            contentField.dispatchTouchEvent(motion);

            EditText edit = result.contentField;
            edit.setSelection(edit.getEditableText().length());

            // The event from obtain() comes from a pool, so it is recycled once dispatched and
            // must not be used afterwards.
            motion.recycle();
            return true;
        }

        return false;
    }
}
