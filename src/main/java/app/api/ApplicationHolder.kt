/*
 * Wraps the Android Application instance passed to it.
 */
package app.api

import android.app.Application

class ApplicationHolder(val application: Application)
