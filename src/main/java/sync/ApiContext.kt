package sync

import android.content.Context

/** The application context that a sync runs with. */
class ApiContext(context: Context) {
    val context: Context = context.applicationContext
}
