/*
 * When the welcome card dialog is dismissed, records the current time under
 * feed_welcomecard_close_time in the private preferences file per_prefs, through
 * AppUtils.putCurrentTime.
 */
package com.syledor.tapatalkpro.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import ads.AppUtils;

public final class WelcomeCardDismissListener implements DialogInterface.OnDismissListener {
    public final Activity activity;

    public WelcomeCardDismissListener(AccountEntryActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AppUtils.putCurrentTime(activity.getSharedPreferences("per_prefs",
                        0)
                        .edit(),
                "feed_welcomecard_close_time");
    }
}
