/*
 * Exposes one shared instance whose preferences and context fields start null until assigned.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

class AppPreferences : BasePreferences() {

    @JvmField
    var prefs: SharedPreferences? = null

    @JvmField
    var context: Context? = null

    companion object {
        @JvmField
        val instance = AppPreferences()
    }

}
