/*
 * Links the color dialog to forum settings. Previews do nothing. A confirmed color is shown on the
 * option at once and sent to the server as a setting update, and ColorUpdateCallback handles the
 * answer.
 */
package com.syledor.tapatalkpro.forum.createforum;

import com.syledor.tapatalkpro.view.ForumUpdateOption;

public final class ForumColorPickListener implements ColorPickerDialog.ColorPickListener {
    public final ForumUpdateOption option;
    public final ManageGroupActivity activity;

    public ForumColorPickListener(ManageGroupActivity activity, ForumUpdateOption option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onColorPreviewed(String hexColor, Integer color) {

    }

    @Override
    public void onColorConfirmed(String hexColor, Integer color) {
        ForumUpdateOption forumUpdateOption = option;
        forumUpdateOption.setIconBackgroundColor(color);
        // UpdateRequest.of maps type 2 to a "color" request. Any type outside 2 to 5 becomes a
        // "name" request with the hex as its value.
        activity.fieldUpdater.updateField(ForumFieldUpdater.UpdateRequest.of(ManageGroupActivity.fieldType(forumUpdateOption), hexColor), new ColorUpdateCallback(this, color, hexColor));
    }
}
