/*
 * Touch listener that picks one of three static handlers by the type given at construction and
 * returns that handler's result as the consumed flag. Type 0 calls InMobiAdActivity.c, type 1
 * calls y3_2.a, and any other type calls RichMediaWebView.a with the target cast to
 * GestureDetector.
 */
package app.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.inmobi.ads.rendering.InMobiAdActivity;
import com.inmobi.media.y3_2;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

public final class DelegatingTouchListener
implements View.OnTouchListener {

    public final Object escalateVolumePercent;
    public final int activityMediaTrack;

    /**
     * The target's class must match the type, or the cast throws at the first touch.
     */
    public DelegatingTouchListener(Object target, int type) {
        activityMediaTrack = type;
        escalateVolumePercent = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (activityMediaTrack) {
            case 0: {
                return InMobiAdActivity.c((InMobiAdActivity) escalateVolumePercent, v, event);
            }
            case 1: {
                return y3_2.a((y3_2) escalateVolumePercent, v, event);
            }
        }
        return RichMediaWebView.a((GestureDetector) escalateVolumePercent, v, event);
    }
}
