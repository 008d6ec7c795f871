package sync

import app.account2.FollowManager
import com.melvodex.base.network.action.ForumFetchAction

/**
 * Run on the service's sync push: fetches the followed forums' info again, so the forums that
 * later pushes are titled by come from the service's current data (ForumFetchAction's cache).
 */
class SyncTask(val apiContext: ApiContext) {
    fun execute() {
        val context = apiContext.context
        val ids = FollowManager.Holder.INSTANCE.getFollowedForums(context).map { it.id.toString() }
        if (ids.isEmpty()) return
        ForumFetchAction(context).fetch(ids, null) { }
    }
}
