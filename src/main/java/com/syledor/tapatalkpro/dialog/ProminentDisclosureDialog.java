/*
 * Gates a social sign-in behind a one-time disclosure: show either answers onAccept at once from
 * the stored flag, or opens a dialog whose accept button stores the flag, and whose decline button
 * or cancel answers onDecline.
 */
package com.syledor.tapatalkpro.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.trinitunercomv3forums.R;

/**
 * Tells what a sign-in with Google or Facebook shares before it starts. Accepted once, it is not
 * asked again ("accept_prominent_disclosure" in the "per_prefs" preferences).
 */
public final class ProminentDisclosureDialog {
    public final Activity activity;

    public ProminentDisclosureDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(final DisclosureCallback callback) {
        if (activity.getSharedPreferences("per_prefs", 0).getBoolean("accept_prominent_disclosure", false)) {
            callback.onAccept();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.prominent_disclosure_title)
                .setMessage(R.string.prominent_disclosure_message)
                .setPositiveButton(R.string.prominent_disclosure_accept, (dialog, which) -> {
                    dialog.dismiss();
                    // The flag is written before onAccept runs, so a show made from inside the
                    // callback already skips the dialog; declining stores nothing, so the next
                    // show asks again.
                    activity.getSharedPreferences("per_prefs", 0).edit().putBoolean("accept_prominent_disclosure", true).apply();
                    callback.onAccept();
                })
                .setNegativeButton(R.string.prominent_disclosure_decline, (dialog, which) -> {
                    dialog.dismiss();
                    callback.onDecline();
                })
                .setOnCancelListener(dialog -> callback.onDecline())
                .show();
    }
}
