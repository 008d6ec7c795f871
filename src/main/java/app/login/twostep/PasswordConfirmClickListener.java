/*
 * Handles confirm on the two-step dialog. It hides the keyboard and reads the entered code and the
 * remember checkbox. It then asks the login action's engine to run login_two_step with those two
 * values and clears the static showing flag.
 */
package app.login.twostep;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jungly.gridpasswordview.GridPasswordView;
import com.melvodex.base.network.action.LoginAction;

import app.util.ActivityUtils;

import java.util.ArrayList;

public final class PasswordConfirmClickListener implements DialogInterface.OnClickListener {
    public final LoginDialogHolder dialogHolder;
    public final GridPasswordView passwordView;
    public final CheckBox rememberCheckBox;

    public PasswordConfirmClickListener(LoginDialogHolder dialogHolder, GridPasswordView passwordView, CheckBox rememberCheckBox) {
        super();
        this.dialogHolder = dialogHolder;
        this.passwordView = passwordView;
        this.rememberCheckBox = rememberCheckBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityUtils.hideKeyboard(this.dialogHolder.activity, passwordView);

        // The code is read as entered, without any length check here.
        String otpResponse = passwordView.getPassWord();
        boolean rememberPassword = rememberCheckBox.isChecked();

        // The callback is an inner class of LoginAction; reach its enclosing instance.
        LoginAction loginAction = ((LoginAction.LoginActionHolder) this.dialogHolder.callback).this$0;
        // The order is fixed: index 0 holds the code string and index 1 the boxed remember flag,
        // and they are passed to the engine in that order.
        ArrayList<Object> params = new ArrayList<>();
        params.add(otpResponse);
        params.add(Boolean.valueOf(rememberPassword));
        loginAction.engine.call("login_two_step", params);
        LoginAction.isTwoStepDialogShowing = false;
    }
}
