/*
 * Click listener that asks its fragment to refresh the follow state; the clicked view is not used.
 */
package app.topic;

import android.view.View;

public final class TopicClickListener
implements View.OnClickListener {

    public final SytariaFragment fragment;

    public TopicClickListener(SytariaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int defaultCode = SytariaFragment.DEFAULT_CODE;
        fragment.refreshFollowState();
    }
}
