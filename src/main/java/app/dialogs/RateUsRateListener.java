/*
 * Handles the rate button of the rate-us prompt: it logs a completion event valued True, switches
 * the prompt off in default preferences, then tries to open rateAppUrl in a viewing activity and
 * closes the dialog.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.analytics.MelvodexTracker;

public final class RateUsRateListener implements DialogInterface.OnClickListener {
    public final RateUsController controller;

    public RateUsRateListener(RateUsController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MelvodexTracker.getInstance().sendEventWithValue("Rate_Us View", "Complete", "True");

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                controller.activity).edit();
        editor.putBoolean("rateus_need_show", false);
        // commit writes synchronously, so the flag is stored before the launch attempt and stays
        // off even if that attempt fails.
        editor.commit();

        // Any exception from building or starting the intent is swallowed, so the dialog still
        // closes.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(MelvodexApp.rateAppUrl));
            controller.activity.startActivity(intent);
        } catch (Exception e) {
        }
        // cancel runs whether or not the launch worked.
        dialogInterface.cancel();
    }
}
