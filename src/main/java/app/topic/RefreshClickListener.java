/*
 * Forwards a click on any view it is attached to into the held SytariaFragment, asking it to
 * refresh its follow state.
 */
package app.topic;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final SytariaFragment fragment;

    public RefreshClickListener(SytariaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.refreshFollowState();
    }
}
