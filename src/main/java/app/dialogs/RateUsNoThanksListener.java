/*
 * Handles the decline button of the rate-us prompt: it logs a completion event valued False, then
 * clears rateus_need_show in default preferences.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvodex.base.analytics.MelvodexTracker;

public final class RateUsNoThanksListener implements DialogInterface.OnClickListener {
    public final RateUsController controller;

    public RateUsNoThanksListener(RateUsController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The False value tells this choice apart from the True that the rate button sends under
        // the same category and action.
        MelvodexTracker.getInstance().sendEventWithValue("Rate_Us View", "Complete", "False");

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(controller.activity).edit();
        // Turns the prompt off like rating does, but opens nothing.
        editor.putBoolean("rateus_need_show", false).commit();
    }
}
