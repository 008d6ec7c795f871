package com.syledor.tapatalkpro.activity.forum.newtopic;

import rx.functions.Action0;

/** Shows the screen's progress dialog when the rename request starts. */
public final class RenameStartAction implements Action0 {
    public final EditTitlePrefixActivity activity;

    public RenameStartAction(EditTitlePrefixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.progressDialog.show();
    }
}
