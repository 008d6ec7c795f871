/*
 * Dialog button that submits a moderation with the typed reason and a type chosen by a radio
 * button, then hides the keyboard.
 */
package app.topic;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import app.util.ActivityUtils;

public final class ModerateReasonClickListener implements DialogInterface.OnClickListener {
    public final EditText reasonInput;
    public final RadioButton typeButton;
    public final TopicModerationController moderator;
    public final Activity activity;

    public ModerateReasonClickListener(TopicModerationController moderator, EditText reasonInput, RadioButton typeButton, Activity activity) {
        this.moderator = moderator;
        this.reasonInput = reasonInput;
        this.typeButton = typeButton;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Null text becomes an empty reason, so this path never passes null to submitModeration.
        String reason = this.reasonInput.getText() != null ? this.reasonInput.getText().toString() : "";
        // A checked radio button selects type 2 and an unchecked one selects type 1. For example,
        // a checked button with "spam" typed submits (2, "spam").
        if (this.typeButton.isChecked()) {
            this.moderator.submitModeration(2, reason);
        } else {
            this.moderator.submitModeration(1, reason);
        }
        // Runs after the submit and uses the reason field as the keyboard's anchor view.
        ActivityUtils.hideKeyboard(this.activity, this.reasonInput);
    }
}
