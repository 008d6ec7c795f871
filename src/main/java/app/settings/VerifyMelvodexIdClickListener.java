/*
 * Handles the submit button of the account update screen. After hiding the keyboard, it acts on
 * the screen's viewType. Types 1 and 2 go to validateAndSubmit with true or false, and type 3
 * checks the entered email before starting an update.
 */
package app.settings;

import android.content.Context;
import android.view.View;

import app.api.EmailUpdateAction;
import app.api.UpdateEmailEmitterAction;
import app.forum.AppUtils;
import app.session.UserSession;
import app.util.ActivityUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;
import com.melvodex.trinitunercomv3forums.R;

import rx.Emitter;
import rx.Observable;

public final class VerifyMelvodexIdClickListener implements View.OnClickListener {
    public final UpdateTTIDPwdEmailActivity activity;

    public VerifyMelvodexIdClickListener(UpdateTTIDPwdEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UpdateTTIDPwdEmailActivity owner = activity;
        ActivityUtils.hideKeyboard(owner.activity);
        // A viewType other than 1, 2 or 3 matches no case, so the click does nothing beyond hiding
        // the keyboard.
        switch (owner.viewType) {
            case 1:
                UpdateTTIDPwdEmailActivity.validateAndSubmit(owner, true);
                break;
            case 2:
                UpdateTTIDPwdEmailActivity.validateAndSubmit(owner, false);
                break;
            case 3:
                // The checks run in order: empty text, then the session's current email, then the
                // email format. Each failure shows a toast and stops.
                String emailInputText = AppUtils.getTrimmedText(owner.emailInput);
                if (StringUtils.isEmpty(emailInputText)) {
                    Context context = activity.activity;
                    ToastUtils.showToast(context, context.getString(R.string.tapatalkid_username_empty));
                    break;
                } else if (UserSession.getInstance().getEmail().equals(emailInputText)) {
                    Context context = activity.activity;
                    ToastUtils.showToast(context, context.getString(R.string.email_same_error));
                    break;
                } else if (AppUtils.isValidEmail(emailInputText)) {
                    // The update runs as an Observable whose emitter buffers values until a
                    // subscriber takes them, and it is handed to performUpdate.
                    owner.performUpdate(Observable.create(new UpdateEmailEmitterAction(new EmailUpdateAction(activity.activity), emailInputText), Emitter.BackpressureMode.BUFFER));
                    break;
                } else {
                    Context context = activity.activity;
                    ToastUtils.showToast(context, context.getString(R.string.tapatalkid_username_format));
                    break;
                }
        }
    }
}
