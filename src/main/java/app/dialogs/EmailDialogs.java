package app.dialogs;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import androidx.credentials.playservices.d_2;

import app.ui.BaseActivity;
import app.session.UserSession;

import com.melvodex.trinitunercomv3forums.R;

public final class EmailDialogs {

  public interface ResultCallback {}

  /**
   * Builds the dialog but does not show it, so the caller must show it. Its single yes button
   * starts sign-in.
   */
  public static AlertDialog createActivateEmailDialog(BaseActivity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.a.f = activity.getString(R.string.activatedemaildialog_message);
    builder.h(activity.getString(R.string.loginerrordialog_yes), new SignInHelper());
    return builder.a();
  }

  /**
   * Builds the dialog and shows it at once. All three listeners get the same callback, but only
   * the confirm button and cancelling report to it.
   */
  public static void showConfirmEmailDialog(BaseActivity activity, d_2 callback) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    AlertController.AlertParams params = builder.a;

    params.d = activity.getString(R.string.melvodex_confirm_email_title);
    // The current session email is filled into the message text.
    String emailTips =activity.getString(R.string.melvodex_confirm_email_content,
            UserSession.getInstance().getEmail());
    params.f = emailTips;

    builder.f(activity.getString(R.string.change_email),
            new ChangeEmailClickListener(activity, callback));
    params.k = activity.getString(R.string.sso_status_action_confirm_melvodex_email);
    params.l = new ConfirmEmailClickListener(activity, callback);
    params.n = new ConfirmEmailCancelListener(callback);

    builder.a().show();
  }

}
