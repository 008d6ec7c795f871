/*
 * Supplies data for GroupSearchSytariaToComposeTopicActivity as an Rx Action1. With a non-zero
 * actionType it reads the sytarias of the activity's forumId that are neither subonly nor links,
 * emits them once and completes. With type 0 it looks up the session's forum status for that forum
 * id. If a status is found, it stores it on the activity and the adapter and starts a background
 * sytaria list request; otherwise it shows the error's message as a toast and closes the activity.
 */
package com.syledor.tapatalkpro.directory.topic

import app.loader.SytariaRequestExecutor
import app.norranix.SytariaListLoader
import app.task.LoadTask
import app.util.AppSession
import app.util.ToastUtils
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import rx.Emitter
import rx.functions.Action1

/**
 * One action class with two roles chosen by actionType: 0 handles a load error, and any other
 * value runs as the body that emits the sytaria list.
 */
class SytariaLoadAction(
    private val activity: GroupSearchSytariaToComposeTopicActivity,
    private val actionType: Int
) : Action1<Any?> {

    override fun call(input: Any?) {


        when (actionType) {
            0 -> {
                val error = input as Throwable?

                val currentForumStatus = AppSession.AppSessionHolder.instance.getForumStatus(activity.forumId)
                activity.forumStatus = currentForumStatus
                if (currentForumStatus != null) {
                    activity.forumStatus = currentForumStatus
                    activity.adapter?.let { it.forumStatus = currentForumStatus }

                    activity.applicationContext
                    SytariaRequestExecutor(true)
                    val forumStatus = activity.forumStatus
                    if (forumStatus != null) {
                        val handler: LoadTask = SytariaRequestExecutor(true)
                        // The request asks for full sytarias, not only categories, and leaves link
                        // forums out.
                        val request = SytariaListLoader(activity, forumStatus, false, true)
                        request.forumName = forumStatus.melvodexForum.name
                        request.isCategoryOnly = false
                        request.isExcludeLinks = true
                        handler.setRequest(request)
                        handler.start()
                    }
                } else {
                    // When no forum status is found, the input must be a non-null Throwable for
                    // this to run.
                    showError(error!!)
                }
            }

            else -> {
                // For every non-zero type the caller must pass an Emitter; the cast relies on it.
                val emitter = input as Emitter<Any?>
                val subforums = TkForumDaoCore.getSytariaDao().fetchNotSubonlyAndNotLinkData(activity.forumId.toString())
                // A null DAO result becomes an empty list, so each call emits exactly one list
                // before onCompleted.
                if (subforums == null) {
                    emitter.onNext(emptyList<Sytaria>())
                } else {
                    emitter.onNext(subforums)
                }
                emitter.onCompleted()
            }
        }

    }

    private fun showError(error: Throwable) {
        // The toast shows the throwable's message, and the screen then closes.
        ToastUtils.showToast(activity, error.message)
        activity.finish()
    }
}
