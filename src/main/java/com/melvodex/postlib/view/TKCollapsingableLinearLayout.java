/*
 * Caps a LinearLayout's measured height while collapsed and reports each change. onMeasure
 * measures the children normally, then trims the height to the post_collapsed_height dimension
 * when collapsed and taller. It calls the listener only when that cut state flips.
 */
package com.melvodex.postlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melvodex.trinitunercomv3forums.R;

/**
 * A post's body that, while collapsed, shows only its first post_collapsed_height; its listener
 * hears each time the body starts or stops being cut short.
 */
public class TKCollapsingableLinearLayout extends LinearLayout {
    /**
     * Changing this takes effect at the next measure pass; nothing here requests one.
     */
    public boolean collapsed = true;
    private final int collapsedHeight;
    private boolean cut;
    private CollapseStateListener collapseStateListener;

    public TKCollapsingableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsedHeight = getResources().getDimensionPixelSize(R.dimen.post_collapsed_height);
    }

    public void setCollapseStateListener(CollapseStateListener listener) {
        collapseStateListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: with collapsedHeight 300 px, content measured at 450 is cut to 300, while
        // content at 250 is left as it is.
        boolean cutNow = collapsed && getMeasuredHeight() > collapsedHeight;
        if (cutNow) {
            setMeasuredDimension(getMeasuredWidth(), collapsedHeight);
        }
        if (cutNow != cut) {
            cut = cutNow;
            if (collapseStateListener != null) collapseStateListener.onCollapseStateChanged(cut);
        }
    }

    public interface CollapseStateListener {
        void onCollapseStateChanged(boolean collapsed);
    }
}
