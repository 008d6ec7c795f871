package navigation

import android.app.Activity

/** What an activity does once it has started another screen. */
object ActivityHelper {
    /** The started screen slides in. */
    @JvmStatic
    fun onStarted(activity: Activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}
