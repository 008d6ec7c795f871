/*
 * Touch listener that ignores every event and returns false, so none is consumed.
 */
package app.settings;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
