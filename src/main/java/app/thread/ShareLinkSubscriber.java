/*
 * Receives a converted URL as a String and opens it through LinkOpener in the fragment's activity,
 * along with the forum status, topic and stored post. Completion and errors are ignored, so a
 * failed conversion opens nothing.
 */
package app.thread;

import com.melvodex.postlib.model.PostData;

import rx.Subscriber;

public final class ShareLinkSubscriber extends Subscriber {
    public final ThreadFragment fragment;
    public final PostData postData;

    public ShareLinkSubscriber(ThreadFragment f, PostData postData) {
        this.fragment = f;
        this.postData = postData;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onNext(Object obj) {
        String convertedUrl = (String) obj;
        final ThreadFragment f = fragment;
        com.syledor.tapatalkpro.link.LinkOpener.open(f.activity, f.forumStatus, convertedUrl, f.topic, postData);
    }
}
