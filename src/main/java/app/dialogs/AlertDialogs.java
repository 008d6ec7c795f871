/*
 * Builds two dialogs from the given activity and holds two small types used by other dialog code.
 * The delete-all-posts dialog only informs. The login-mod dialog inflates a layout with a text
 * field and hands that field to LoginModClickListener for submit and to HideKeyboardClickListener
 * for cancel, so both buttons close the keyboard.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.trinitunercomv3forums.R;

import app.callback.ActionCallback;

public final class AlertDialogs {

  /**
   * Declares no methods; PollChoiceClickListener and PollDateClickListener store a
   * PollExpirationCallback under this type.
   */
  public interface LoginModCallback {}

  /**
   * The dialog is returned unshown, so the caller must show it. Both buttons use
   * NoOpClickListener, so either one just dismisses it.
   */
  public static AlertDialog createDeleteAllPostsDialog(Activity activity, String apiCallName) {
    return new AlertDialog.Builder(activity)
        .setMessage(activity.getString(R.string.delete_all_post_msg) + " " + apiCallName)
        .setPositiveButton(activity.getText(R.string.Okay).toString(), new NoOpClickListener())
        .setNegativeButton(activity.getString(R.string.cancel), new NoOpClickListener())
        .create();
  }

  public static AlertDialog createLoginModDialog(Activity activity, ForumStatus forumStatus,
      @Nullable ActionCallback listener) {
    LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.loginmod, null);
    // Relies on the first child of the loginmod layout being the EditText; any other view there
    // throws ClassCastException.
    EditText editText = (EditText) layout.getChildAt(0);
    // Not cancelable, so back or an outside tap cannot close it and the user must pick one of the
    // two buttons.
    return new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.login_mod_dialog_title))
        .setView(layout).setCancelable(false)
        .setPositiveButton(activity.getString(R.string.submit),
            new LoginModClickListener(forumStatus, activity, editText, listener))
        .setNegativeButton(activity.getString(R.string.cancel),
            new HideKeyboardClickListener(activity, editText)).create();
  }

  /**
   * The label constructor leaves amount and unit at 0; the numeric constructor leaves label null.
   */
  public static final class UnitValue {

    public String label;
    public int amount;
    public final int unit;

    public UnitValue(int amount, int unit) {
      this.amount = amount;
      this.unit = unit;
    }

    public UnitValue(String label) {
      this.label = label;
      unit = 0;
    }
  }

}
