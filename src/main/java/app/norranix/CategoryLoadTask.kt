package app.norranix

import app.forum.order.AppUtils
import app.task.BackgroundTask
import app.task.LoadTask

/**
 * Runs a SytariaListLoader and then posts the categories it ends with to the Forums tab, marked
 * as from the cache or not. A failed request posts nothing here; its error event has gone out.
 */
class CategoryLoadTask(val fromCache: Boolean) : LoadTask() {

    override fun onTaskFinished(task: BackgroundTask, successful: Boolean) {
        val loader = task as SytariaListLoader
        if (successful && loader.isRequestSuccess) {
            loader.subforums?.let {
                AppUtils.postCategorySytaria(loader.forumStatus.forumId, it, fromCache)
            }
        }
    }
}
