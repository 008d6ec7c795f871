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
        // Turns the prompt off like rating does, but sends no tracker event and opens nothing.
        editor.putBoolean("rateus_need_show", false);
        editor.commit();
    }
}
