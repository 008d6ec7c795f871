/*
 * Blocks touches on the attached view while AllSytariaListActivity.isTouchLocked is true.
 * Returning true consumes each event, and false passes it on.
 */
package app.settings;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;

public final class SytariaListTouchListener implements View.OnTouchListener {

    public final AllSytariaListActivity activity;

    public SytariaListTouchListener(AllSytariaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return activity.isTouchLocked;
    }
}
