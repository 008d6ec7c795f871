package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's pull-to-refresh layout. A CanChildScrollUpCallback, when set, says whether the content
 * can still scroll up (then a pull scrolls it instead of refreshing).
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    public interface CanChildScrollUpCallback {
        boolean canChildScrollUp();
    }

    private CanChildScrollUpCallback canChildScrollUpCallback;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanChildScrollUpCallback getCanChildScrollUpCallback() {
        return canChildScrollUpCallback;
    }

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback callback) {
        canChildScrollUpCallback = callback;
    }

    public void setCanChildScrollUp(CanChildScrollUpCallback callback) {
        canChildScrollUpCallback = callback;
    }

    /** Where the spinner starts and ends its pull, in pixels from the top. */
    public void setProgressViewStartEnd(int start, int end) {
        setProgressViewOffset(false, start, end);
    }

    @Override
    public boolean canChildScrollUp() {
        if (canChildScrollUpCallback != null) {
            return canChildScrollUpCallback.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
