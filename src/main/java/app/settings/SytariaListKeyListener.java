/*
 * Intercepts keys for AllSytariaListActivity. Enter and search key-downs are swallowed, Back
 * finishes the activity, and every other key is left to the view.
 */
package app.settings;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSytariaListActivity;

public final class SytariaListKeyListener implements View.OnKeyListener {

    public final AllSytariaListActivity activity;

    public SytariaListKeyListener(AllSytariaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {

        // Returning true here stops the view from handling Enter or Search itself. No other action
        // is taken.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return true;
        }
        return false;
    }
}
