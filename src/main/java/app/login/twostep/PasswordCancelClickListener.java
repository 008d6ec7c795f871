/*
 * Handles cancel on the two-step dialog. It hides the keyboard from the password view and
 * dismisses the dialog. It then reports a cancel result through the login action's listener and
 * clears the static showing flag.
 */
package app.login.twostep;

import android.content.DialogInterface;

import com.jungly.gridpasswordview.GridPasswordView;
import com.melvodex.base.network.action.LoginAction;

import app.util.ActivityUtils;

import res.StringResIds;

public final class PasswordCancelClickListener implements DialogInterface.OnClickListener {
    public final LoginDialogHolder dialogHolder;
    public final GridPasswordView passwordView;

    public PasswordCancelClickListener(LoginDialogHolder dialogHolder, GridPasswordView passwordView) {
        super();
        this.dialogHolder = dialogHolder;
        this.passwordView = passwordView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityUtils.hideKeyboard(this.dialogHolder.activity, passwordView);

        dialog.dismiss();

        // The callback is an inner class of LoginAction; reach its enclosing instance.
        LoginAction loginAction = ((LoginAction.LoginActionHolder) this.dialogHolder.callback).this$0;
        // The result has code -1 and the localized two_factor_cancel text, passed with "0" as the
        // third argument.
        loginAction.listener.onResult(-1, loginAction.context.getString(StringResIds.two_factor_cancel), "0");
        LoginAction.isTwoStepDialogShowing = false;
    }
}
