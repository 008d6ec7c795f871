package common

import android.app.Activity
import android.graphics.Color

object StatusBarUtil {
    /** The screen draws under a transparent status bar. */
    @JvmStatic
    fun makeStatusBarTransparent(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
