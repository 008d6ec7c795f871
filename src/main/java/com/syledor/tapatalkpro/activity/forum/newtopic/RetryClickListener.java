/*
 * A dialog click listener that calls the activity's retry whichever button or item was clicked.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {

    private final CreateTopicActivity activity;

    public RetryClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.retry();
    }
}
