package app.login.twostep;

import androidx.appcompat.app.AlertDialog;

import com.jungly.gridpasswordview.GridPasswordView;

/**
 * Password-change listener for the grid view, bound to its dialog.
 */
public final class PasswordChangedListener implements GridPasswordView.e_2 {

    public final AlertDialog dialog;

    public PasswordChangedListener(AlertDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
