/*
 * Dialog button listener holding a reason input and a ban checkbox; on any button it reads the
 * reason text and the checkbox state.
 */
package app.topic;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

public final class ReasonDialogListener
implements DialogInterface.OnClickListener {

    public final EditText reasonInput;
    public final CheckBox banCheckBox;

    public ReasonDialogListener(EditText reasonInput, CheckBox banCheckBox) {
        this.reasonInput = reasonInput;
        this.banCheckBox = banCheckBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.reasonInput.getText().toString();
        this.banCheckBox.isChecked();
    }
}
