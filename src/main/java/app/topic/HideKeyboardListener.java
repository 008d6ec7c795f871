/*
 * Dialog button listener that hides the soft keyboard for the given input field, whichever button
 * fires it; ModerationMenuListener attaches it to the delete dialog's cancel button.
 */
package app.topic;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import app.util.ActivityUtils;

public final class HideKeyboardListener
implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final EditText input;

    public HideKeyboardListener(Activity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityUtils.hideKeyboard(this.activity, this.input);
    }
}
