package compat;

import android.app.ProgressDialog;

import app.settings.GeneralSettingsFragment;

import rx.functions.Action1;

/** The reply to the settings' forum create request: closes the progress dialog shown while it ran. */
public final class ProboardCreateCallback implements Action1<Object> {
    public final GeneralSettingsFragment owner;
    public final int kind;

    public ProboardCreateCallback(GeneralSettingsFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void call(Object data) {
        ProgressDialog dialog = owner.getProgressDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
