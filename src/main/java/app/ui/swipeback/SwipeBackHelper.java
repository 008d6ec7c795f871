/*
 * Links an activity to the SwipeBackLayout built for it; the layout is assigned after
 * construction.
 */
package app.ui.swipeback;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public final class SwipeBackHelper {
    public final Activity activity;
    public SwipeBackLayout swipeLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }
}
