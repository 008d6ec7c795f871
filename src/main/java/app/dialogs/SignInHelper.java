package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

/** The activate-email dialog's yes button: opens the sign-in screen from the dialog's activity. */
public final class SignInHelper implements DialogInterface.OnClickListener {

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Dialog shown = (Dialog) dialog;
    shown.getContext().startActivity(new Intent(shown.getContext(), ObJoinActivity.class));
  }
}
