package com.syledor.tapatalkpro.ads.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The space an ad row shows when its ad did not load (the ad row's fallback2VipView).
 */
public class FallbackAdsView extends FrameLayout {
    public FallbackAdsView(Context context) {
        super(context);
    }

    public FallbackAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
