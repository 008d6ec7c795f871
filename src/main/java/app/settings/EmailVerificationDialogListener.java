/*
 * Handles the choice in the email verification dialog: the first item opens the screen for
 * changing the email, and any other item asks for the confirmation email to be sent again.
 */
package app.settings;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;
import com.melvodex.trinitunercomv3forums.R;

import app.session.UserSession;
import app.account.ActivityUtils;
import app.util.ToastUtils;

public final class EmailVerificationDialogListener implements DialogInterface.OnClickListener {

    public final MelvodexAccountSettingsActivity activity;

    public EmailVerificationDialogListener(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == 0) {
            // Index 0 starts the update screen in mode 3.
            UpdateTTIDPwdEmailActivity.start(activity.activity, 3);
        } else {
            // The toast shows the current session username in the confirmation message.
            ActivityUtils.resendConfirmEmail(activity.activity);
            ToastUtils.showToast(activity.activity.getString(R.string.confirmation_email_send, UserSession.getInstance().getUsername()));
        }
    }
}
