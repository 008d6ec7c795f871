/*
 * Serves as a dialog button listener that only hides the soft keyboard for the given field; the
 * dialog is closed by the button's own dismissal.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import app.util.ActivityUtils;

public final class HideKeyboardClickListener implements DialogInterface.OnClickListener {

  public final Activity activity;
  public final EditText editText;

  public HideKeyboardClickListener(Activity activity, EditText editText) {
    this.activity = activity;
    this.editText = editText;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ActivityUtils.hideKeyboard(activity, editText);
  }
}
