package forum.notifications;

import app.common.callback.LoadCallback;

/** A topic of the subscribed tab was marked read: the tab's list is drawn again. */
public final class ThreadMarkCallback implements LoadCallback {
    public final SubscribeTabFragment tab;

    public ThreadMarkCallback(SubscribeTabFragment tab) {
        this.tab = tab;
    }

    @Override
    public void onResult(Object result) {
        tab.adapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
        tab.adapter.notifyDataSetChanged();
    }
}
