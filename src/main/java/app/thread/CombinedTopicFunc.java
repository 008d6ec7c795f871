/*
 * Rx combining function over several sources: it marks the fragment's load as complete and passes
 * on the last source's value.
 */
package app.thread;

import com.melvodex.postlib.model.Topic;

import rx.functions.FuncN;

public final class CombinedTopicFunc implements FuncN {
    public final ThreadFragment fragment;

    public CombinedTopicFunc(ThreadFragment f) {
        this.fragment = f;
    }

    @Override // FuncN
    public Object call(Object[] data) {
        ThreadFragment f = fragment;
        ThreadFragment.checkLoadComplete(f);
        // The last element must be a Topic; any other type throws ClassCastException.
        return (Topic) data[data.length - 1];
    }
}
