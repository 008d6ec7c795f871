/*
 * Ignores clicks, so a button using it just closes its dialog through AlertDialog's own dismissal.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

  public NoOpClickListener() {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
