/*
 * Receives the prefix for the title editing screen. Every callback closes the progress dialog, and
 * only a delivered value is applied.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import rx.Subscriber;

public final class PrefixSubscriber extends Subscriber<String> {
    public final EditTitlePrefixActivity activity;
    public PrefixSubscriber(EditTitlePrefixActivity editTitlePrefixActivity){
        activity = editTitlePrefixActivity;
    }
    @Override
    public void onCompleted() {
        EditTitlePrefixActivity.dismissProgress(activity);
    }

    @Override
    public void onError(Throwable e) {
        // Errors only clear progress. No message is shown, and the current prefix selection stays
        // as it was.
        EditTitlePrefixActivity.dismissProgress(activity);
    }


    @Override
    public void onNext(String prefix) {
        EditTitlePrefixActivity.dismissProgress(activity);
        // Progress is dismissed before the selection is applied.
        activity.selectPrefix(prefix);
    }
}
