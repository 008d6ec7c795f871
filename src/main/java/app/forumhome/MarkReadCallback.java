package app.forumhome;

import app.common.callback.LoadCallback;

/**
 * A topic of the forum home's topic tab was marked read: a topic handed back leaves the tab (the
 * adapter decides when), and the tab's list is drawn again either way.
 */
public final class MarkReadCallback implements LoadCallback {
    public final TopicListFragment tab;

    public MarkReadCallback(TopicListFragment tab) {
        this.tab = tab;
    }

    @Override
    public void onResult(Object result) {
        tab.topicAdapter.onResult(result);
    }

    @Override
    public void onComplete() {
        tab.topicAdapter.onComplete();
    }
}
