/*
 * Reports through the emitter whether the topic's ads are ready: true on load success, false on
 * failure.
 */
package app.thread;

import ads.loader.AdLoader;

import rx.Emitter;

public final class EmitCompletionRunnable implements Runnable {
    public final ThreadFragment.TopicLoadContext holder;
    public final Emitter emitter;

    public EmitCompletionRunnable(ThreadFragment.TopicLoadContext holder, Emitter subscriber) {
        this.holder = holder;
        this.emitter = subscriber;
    }

    @Override
    public void run() {
        AdLoader topicAdLoader = holder.adLoader;
        // The listener is installed before any load starts, so the result of the load cannot be
        // missed.
        topicAdLoader.setPreLoadListener(new AdLoader.AdLoadListener() {
            @Override
            public void onComplete() {
                emitter.onNext(true);
            }

            @Override
            public void onFail() {
                emitter.onNext(false);
            }
        });
        // When ads have already loaded, no new load starts. The listener just set is fired with
        // onComplete at once, which emits true, and is then cleared so it cannot fire again.
        if (!topicAdLoader.getHasLoadedSuccess()) {
            topicAdLoader.loadAds();
        } else if (topicAdLoader.getPreLoadListener() != null) {
            topicAdLoader.getPreLoadListener().onComplete();
            topicAdLoader.setPreLoadListener(null);
        }
    }
}
