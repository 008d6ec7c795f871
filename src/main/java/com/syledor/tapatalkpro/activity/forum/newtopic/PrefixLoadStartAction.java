package com.syledor.tapatalkpro.activity.forum.newtopic;

import rx.functions.Action0;

/** Shows the screen's progress dialog when the sub-forum's prefixes start loading. */
public final class PrefixLoadStartAction implements Action0 {
    public final EditTitlePrefixActivity activity;

    public PrefixLoadStartAction(EditTitlePrefixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.progressDialog.show();
    }
}
