/*
 * Stores the spinner's selected position as the activity's option index and rebuilds the options
 * menu so the menu reflects the new choice.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final CreateTopicActivity activity;

    public SpinnerItemSelectedListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored without an offset, so index 0 is the spinner's first entry.
        activity.selectedOptionIndex = position;
        activity.currentActivity.invalidateOptionsMenu();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
