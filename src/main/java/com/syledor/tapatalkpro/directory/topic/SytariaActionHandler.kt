/*
 * Serves two roles for the compose-topic pickers, both driven by the untyped data field. As an Rx
 * Action1 it runs a local subforum search; as a forum login listener it reacts to a forum status
 * result. What data must hold, and which activity the context must be, depend on the role and on
 * actionType. Each path casts without checking, so a mismatch throws ClassCastException.
 */
package com.syledor.tapatalkpro.directory.topic

import app.ui.BaseActivity
import android.content.Intent
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R
import app.util.StringUtils
import app.util.ToastUtils
import rx.Emitter
import rx.functions.Action1
import app.dialog.AlertDialogHelper

class SytariaActionHandler(private val context: BaseActivity, private val data: Any?, private val actionType: Int) : AlertDialogHelper.ForumLoginListener, Action1<Any> {

    // Emits the local subforums of the forum that match the keyword
    override fun call(emitter: Any?) {
        // On this path data must be the keyword String, and the context must be the subforum
        // search activity.
        val activity = context as GroupSearchSytariaToComposeTopicActivity
        val keyword = data as String
        val observer = emitter as Emitter<List<Sytaria>>
        // The query runs synchronously on whichever thread invokes call, and the forum id is
        // passed as a string.
        val subforums: List<Sytaria> = TkForumDaoCore.getSytariaDao().fetchNotSubOnlyAndNotLinkDataSytariaListWithKeyword(activity.forumId.toString(), keyword)
        // Exactly one list is emitted, possibly empty, and then completion follows.
        observer.onNext(subforums)
        observer.onCompleted()
    }

    override fun onForumStatusResult(succeed: Boolean, forumStatus: ForumStatus?, errorMessage: String?, callMethodName: String?, isLoginStatusUpdated: Boolean) {
        // 0: the data is a forum whose subforums are searched next; otherwise the data is the sytaria to post in
        when (actionType) {
            0 -> {
                val activity = context as TKSelectForumToComposeTopicActivity
                val selectedForumStatus = data as ForumStatus
                if (succeed) {
                    // This branch uses the status held in data and ignores the forumStatus
                    // argument; its id is converted to Int for the extra that the search screen
                    // reads.
                    val melvodexId: Int = selectedForumStatus.id.toInt()
                    val intent = Intent(activity, GroupSearchSytariaToComposeTopicActivity::class.java)
                    intent.putExtra("melvodex_forum_id", melvodexId)
                    activity.startActivity(intent)
                } else {
                    val message = if (StringUtils.isEmpty(errorMessage)) activity.getString(R.string.network_error) else errorMessage
                    ToastUtils.showToast(activity, message)
                }
            }
            else -> {
                val activity = context as GroupSearchSytariaToComposeTopicActivity
                if (succeed) {
                    // Here data must be a Sytaria, and forumStatus is taken as non-null on
                    // success.
                    activity.checkPostPermission(data as Sytaria, forumStatus!!)
                } else {
                    val message = if (StringUtils.isEmpty(errorMessage)) activity.getString(R.string.network_error) else errorMessage
                    ToastUtils.showToast(activity, message)
                }
            }
        }
    }
}
