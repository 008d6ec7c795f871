package app.constants

import java.util.HashMap

object AppConstants {
    /**
     * Shared default position; as a compile-time constant it is inlined wherever it is read.
     */
    const val DEFAULT_INDEX = 0

    /** Extra: go back to the home page after the link has opened. */
    const val PUT_EXTRA_NEED_NAVIGATE_TO_HOMEPAGE = "need_navigate_to_homepage"

    /**
     * Both maps are private, so only code inside this object can read or change them.
     */
    private val NOTIFY_MAPPING: MutableMap<String, String> = HashMap()
    private val NOTIFY_MAPPING_DEFAULT: MutableMap<String, String> = HashMap()
}
