/*
 * On run, passes the holder's view context, cast to Activity, and a one-element list holding item
 * to r_2.k.
 */
package app.feed.card

import android.app.Activity
import app.model.DataItem
import java.util.Arrays
import kotlin.jvm.internal.r_2

class ItemOpenRunnable(val holder: WelcomeMessageHolder, val item: DataItem) : Runnable {
    override fun run() {
        (holder.itemView.context as Activity)
                .apply {
                    r_2.k(this, Arrays.asList<Any>(item))
                }
    }

}
