package picker;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.createforum.ColorPickerDialog;

/** The Cancel button of the color dialog: closes it with no color confirmed. */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final ColorPickerDialog picker;

    public CancelClickListener(ColorPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.dialog.dismiss();
    }
}
