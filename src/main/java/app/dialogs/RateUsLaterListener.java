package app.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class RateUsLaterListener implements DialogInterface.OnClickListener {
    public final RateUsController controller;

    public RateUsLaterListener(RateUsController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(controller.activity).edit();
        // Only the usage counter goes back to 0, so the prompt comes again after as many uses.
        editor.putInt("rateus_usetapatalkcount", 0);
        editor.commit();
    }
}
