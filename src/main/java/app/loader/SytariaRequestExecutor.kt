package app.loader

import app.forum.order.AppUtils
import app.norranix.SytariaListLoader
import app.task.BackgroundTask
import app.task.LoadTask

/**
 * Runs a SytariaListLoader; when sendEvent is set, then tells the screen that waits on the forum's
 * sub-forums (event_name_get_forum_in_thread_success) that they are in the cache, or that the load
 * failed.
 */
class SytariaRequestExecutor(val sendEvent: Boolean) : LoadTask() {

    override fun onTaskFinished(task: BackgroundTask, successful: Boolean) {
        val loader = task as SytariaListLoader
        if (sendEvent) {
            AppUtils.postForumInThreadSuccess(loader.forumStatus.id, loader.errorMessage, successful && loader.isRequestSuccess)
        }
    }
}
