/*
 * Turns a hand-off into a bounded blocking call. logEvent installs a fresh one-count latch under
 * the lock, and onEvent releases it. Because calls to logEvent are serialised by the lock, at most
 * one latch is live at a time.
 */
package crashlytics.analytics

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.n_2
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.p_2

/**
 * Passes a bundle on to the analytics logger and then waits up to 500 units of
 * [timeUnit] until the "_ae" event has been received back.
 */
class AnalyticsEventLatch(val analytics: n_2, val timeUnit: TimeUnit) :
    AnalyticsReceiver,
    AnalyticsLogger {
    val lock: Any = Any()

    var latch: CountDownLatch? = null
    override fun logEvent(bundle: Bundle?) {
        synchronized(lock) {
            val logger: p_2 = p_2.b
            bundle.toString()
            logger.b(2)
            // The latch is created before the bundle is handed over, so an "_ae" event that
            // arrives during that call still counts down.
            latch = CountDownLatch(1)
            analytics.f(bundle)
            logger.b(2)
            try {
                if (latch!!.await(500, timeUnit)) {
                    logger.b(2)
                } else {
                    logger.p(
                        "Timeout exceeded while awaiting app exception callback from Analytics listener.",
                        null
                    )
                }
            } catch (e: InterruptedException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Interrupted while awaiting app exception callback from Analytics listener.",
                    null
                )
            }
            // The field is cleared so that events arriving outside a wait are ignored.
            latch = null
        }
    }

    override fun onEvent(name: String?, params: Bundle?) {
        // The field is read once into a local, so a concurrent reset to null cannot happen between
        // the check and countDown.
        val future = latch ?: return
        if ("_ae" == name) {
            future.countDown()
        }
    }
}
