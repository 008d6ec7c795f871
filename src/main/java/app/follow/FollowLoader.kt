package app.follow

import android.content.Context

/** Holds the context that the follow-list requests are made with. */
class FollowLoader(activity: Context?) {
    val context: Context? = activity
}
