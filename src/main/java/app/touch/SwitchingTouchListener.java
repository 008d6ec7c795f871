/*
 * Touch listener that chooses a handler by the type given at construction: type 0 uses
 * InMobiAdActivity.a and type 1 uses y3_2.c, and each returns whether the touch is consumed.
 */
package app.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.inmobi.ads.rendering.InMobiAdActivity;
import com.inmobi.media.y3_2;

import app.thread.ThreadFragment;

public final class SwitchingTouchListener
implements View.OnTouchListener {

    public final Object target1;
    public final int type;

    /**
     * The target's class must match the type, or the cast throws on touch.
     */
    public SwitchingTouchListener(Object target1, int type) {
        this.type = type;
        this.target1 = target1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result;
        switch (type) {
            case 0: {
                result = InMobiAdActivity.a((InMobiAdActivity) target1, v, event);
                break;
            }
            case 1: {
                result = y3_2.c((y3_2) target1, v, event);
                break;
            }
            // Any other type feeds the event to the target as a GestureDetector and returns false,
            // so the touch is never consumed and the view still receives it.
            default: {
                int index = ThreadFragment.DEFAULT_INDEX;
                ((GestureDetector) target1).onTouchEvent(event);
                return false;
            }
        }
        return result;
    }
}
