/*
 * Forwards the palette's current selection to the dialog's ColorPickListener when OK is pressed.
 * It passes the hex string and the int color taken from the same index of the dialog's two
 * parallel lists.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.DialogInterface;

public final class ColorConfirmListener implements DialogInterface.OnClickListener {
    public final ColorPickerDialog yeah;

    public ColorConfirmListener(ColorPickerDialog yeah) {
        this.yeah = yeah;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (yeah.listener != null) {
            int selectedIndex = yeah.adapter.selectedIndex;
            // An index of -1 sends nothing, so OK then only closes the dialog. An index of -1
            // means nothing was tapped and no preselection matched.
            if (selectedIndex >= 0 && selectedIndex < yeah.colors.size()) {
                ColorPickerDialog.ColorPickListener listener1 = yeah.listener;
                Integer color = yeah.colors.get(selectedIndex);
                String hexColor = yeah.hexColors.get(selectedIndex);
                listener1.onColorConfirmed(hexColor, color);
            }
        }
    }
}
