/*
 * Creates the two email-related dialogs with androidx AlertDialog. The activation dialog is
 * returned for the caller to show and offers a single button. The confirm-email dialog is shown at
 * once and wires its change, confirm and cancel outcomes to three listener classes. Only confirm
 * and cancel reach the ResultCallback.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;

import app.ui.BaseActivity;
import app.session.UserSession;

import com.melvodex.trinitunercomv3forums.R;

public final class EmailDialogs {

  /** Hears how the confirm-email dialog ended: 0 cancelled, 1 the confirmation sent again. */
  public interface ResultCallback {
    void handleDialogResult(int result);
  }

  public static AlertDialog createActivateEmailDialog(BaseActivity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(activity.getString(R.string.activatedemaildialog_message));
    builder.setPositiveButton(activity.getString(R.string.loginerrordialog_yes), new SignInHelper());
    return builder.create();
  }

  public static void showConfirmEmailDialog(BaseActivity activity, ResultCallback callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    builder.setTitle(activity.getString(R.string.melvodex_confirm_email_title));
    // The current session's email is passed as the format argument of the message string.
    String emailTips =activity.getString(R.string.melvodex_confirm_email_content,
            UserSession.getInstance().getEmail());
    builder.setMessage(emailTips);

    builder.setNegativeButton(activity.getString(R.string.change_email),
            new ChangeEmailClickListener(activity, callback));
    builder.setPositiveButton(activity.getString(R.string.sso_status_action_confirm_melvodex_email),
            new ConfirmEmailClickListener(activity, callback));
    builder.setOnCancelListener(new ConfirmEmailCancelListener(callback));

    // Shown directly, so the caller gets no reference with which to dismiss it.
    builder.create().show();
  }

}
