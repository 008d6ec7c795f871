package app.prefs2

import android.content.SharedPreferences
import app.constants.AppConstants
import java.util.concurrent.locks.ReentrantLock

class PrefsLock {

    companion object {
        /**
         * In the companion, so one lock is shared by every instance.
         */
        private val lock = ReentrantLock()
    }

    private lateinit var sharedPref: SharedPreferences

    init {
        val defaultIndex = AppConstants.DEFAULT_INDEX
        // sharedPref may not be assigned yet, so it is read only once initialized
        val prefs = if (::sharedPref.isInitialized) sharedPref else null
    }

}
