/*
 * Touch listener that shows the topic screen's result list whenever the watched view is touched.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.view.MotionEvent;
import android.view.View;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final CreateTopicActivity activity;

    public ScrollTouchListener(CreateTopicActivity createTopicActivity){
        activity = createTopicActivity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        activity.resultListView.setVisibility(View.VISIBLE);
        // Returning false leaves the touch unconsumed, so the view still scrolls or clicks as
        // usual.
        return false;
    }
}
