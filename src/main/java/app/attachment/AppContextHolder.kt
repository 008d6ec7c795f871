/*
 * Keeps only the application context taken from whatever context it is given.
 */
package app.attachment

import android.content.Context

class AppContextHolder(context: Context) {
    val appContext: Context = context.applicationContext
}
