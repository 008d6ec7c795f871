package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.DialogInterface;

public final class PrefixChoiceListener implements DialogInterface.OnClickListener {

    private final CreateTopicActivity activity;

    public PrefixChoiceListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Without a required option the list starts with an extra "none" entry
        if(activity.optionRequired)
            activity.selectedOptionIndex = item;
        else
            activity.selectedOptionIndex = item- 1;
    }

}
