package com.syledor.tapatalkpro.forum.pm;

import android.view.View;

/** A tap on the recipients puts the cursor after them, where the next name is typed. */
public final class DraftRestoreClickListener implements View.OnClickListener {
    public final CreateMessageActivity activity;

    public DraftRestoreClickListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.recipientsView.setSelection(activity.recipientsView.getText().length());
    }
}
