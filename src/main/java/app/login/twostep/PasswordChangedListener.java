package app.login.twostep;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.jungly.gridpasswordview.GridPasswordView;

/**
 * Password-change listener for the grid view, bound to its dialog: a complete code enables the
 * button that was disabled on show.
 */
public final class PasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {

    public final AlertDialog dialog;

    public PasswordChangedListener(AlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(String psw) {
    }

    @Override
    public void onInputFinish(String psw) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    }
}
