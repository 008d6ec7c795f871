package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The behaviour of the follow-forum tip banner under a topic list: whether it may be dragged
 * away, and whether the tip is still shown.
 */
public class FollowGroupOrKinMultiTipBannerBehavior extends CoordinatorLayout.Behavior<View> {
    public boolean allowDrag;
    public boolean tipVisible = true;

    public FollowGroupOrKinMultiTipBannerBehavior() {
    }

    public FollowGroupOrKinMultiTipBannerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
