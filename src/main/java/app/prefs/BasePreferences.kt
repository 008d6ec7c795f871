package app.prefs

/** The base of the app's preference holders. */
open class BasePreferences
