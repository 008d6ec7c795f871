/*
 * Routes touch events by selector b: 0 handles them for the APS interstitial, 1 forwards them to
 * InMobiAdActivity, and any other value forwards them to y3_2.
 */
package com.amazon.aps.ads.activity

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.inmobi.ads.rendering.InMobiAdActivity
import com.inmobi.media.y3_2

class b_2(@JvmField val c: KeyEvent.Callback, @JvmField val b: Int) : View.OnTouchListener
{
    override fun onTouch(view: View, event: MotionEvent) =
    when(b)
    {
        0 -> {
            val activity = c as ApsInterstitialActivity
            // Only ACTION_DOWN calls activity.b() and consumes the event. Every other action
            // returns false, so the view keeps handling it.
            if (event.action == MotionEvent.ACTION_DOWN) {
                activity.b()
                true
            } else {
                false
            }
        }
        1 -> InMobiAdActivity.d(c as InMobiAdActivity, view, event)
        else -> y3_2.d(c as y3_2, view, event)
    }
}
