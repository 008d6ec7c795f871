/*
 * Once a forum has loaded, looks up a shareable link for the topic held in the shared state and
 * opens it. The lookup runs on an IO thread, and its result is handled on the main thread, bound
 * to the activity's lifecycle. The state's dialog is dismissed after a link is opened, on a lookup
 * error, or when the forum load fails.
 */
package app.feed;

import app.ui.BaseActivity;
import app.util.ForumStatusLoader;

import com.syledor.tapatalkpro.link.LinkOpener;
import com.syledor.tapatalkpro.link.TopicShareLoader;
import com.melvodex.base.forum.ForumStatus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class TopicLinkCallback implements ForumStatusLoader.ForumLoadCallback {
    public final OnResolveResult state;

    public TopicLinkCallback(OnResolveResult state) {
        this.state = state;
    }

    @Override
    public final void onLoaded(ForumStatus forumStatus) {
        new TopicShareLoader(state.activity, forumStatus)
                .loadLink(state.topic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity) state.activity).bindToLifecycle())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The emitted value is cast to String and opened as the link, together
                        // with the loaded forum and the topic.
                        LinkOpener.open(state.activity, forumStatus, (String) o, state.topic, null);
                        state.dialog.dismiss();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is not shown; the dialog is only closed.
                        state.dialog.dismiss();

                    }
                });
    }

    @Override
    public final void onLoadFailed(int errorCode, String msg) {
        state.dialog.dismiss();
    }
}
