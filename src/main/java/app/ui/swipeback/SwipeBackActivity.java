/*
 * Base activity that, when swipeEnabled is true during onCreate, clears the window backgrounds,
 * inflates a SwipeBackLayout and registers a TranslucentListener on it. The SwipeBackHelper built
 * there carries the activity and the layout to two later uses: onPostCreate calls the layout's a
 * with the activity, and findViewById falls back to searching the layout.
 */
package app.ui.swipeback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {

    /**
     * Read only in onCreate, so a subclass must change it before super.onCreate runs for the
     * change to count.
     */
    public boolean swipeEnabled = true;

    /**
     * Stays null when swiping is disabled; both methods that use it check for null first.
     */
    public SwipeBackHelper swipeHelper;

    @Override
    public final <T extends View> T findViewById(int id) {
        View view = super.findViewById(id);
        // Falls back to the swipe layout when the window has no view with this id; returns null if
        // neither has it.
        if (view == null && swipeHelper != null) {
            View layout = swipeHelper.swipeLayout;
            view = layout != null ? layout.findViewById(id) : null;
        }
        return (T) view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (swipeEnabled) {
            SwipeBackHelper holder = new SwipeBackHelper(this);
            this.swipeHelper = holder;
            // Makes the window background transparent and removes the decor view's own background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
            View parent = LayoutInflater.from(this).inflate(layout.SwipeBackLayoutIds.swipeback_layout, null);
            SwipeBackLayout swipeBackLayout = (SwipeBackLayout) parent;
            holder.swipeLayout = swipeBackLayout;
            SwipeBackLayout.a_2 listener = new TranslucentListener(holder);
            // The layout's listener list k may still be null, so it is created on first use before
            // the listener is added.
            List listeners = swipeBackLayout.k;
            if (listeners == null) {
                listeners = new ArrayList();
                swipeBackLayout.k = listeners;
            }
            listeners.add(listener);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper swipeHelper = this.swipeHelper;
        if (swipeHelper != null) {
            // onCreate always runs before this, so whenever the helper is non-null its layout has
            // already been set.
            swipeHelper.swipeLayout.a(swipeHelper.activity);
        }
    }
}
