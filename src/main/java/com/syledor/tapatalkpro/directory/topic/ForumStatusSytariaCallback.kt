/*
 * Handles the result of a forum login or status check in the compose-topic forum picker. On
 * success it passes the loaded ForumStatus, together with the mode and list position given at
 * construction, to openForumOrSytaria; on failure it shows the error in a toast.
 */
package com.syledor.tapatalkpro.directory.topic

import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R
import app.util.StringUtils
import app.util.ToastUtils
import app.dialog.AlertDialogHelper

/**
 *  Task callback when select sub forum handle
 */
class ForumStatusSytariaCallback(private val activity: TKSelectForumToComposeTopicActivity, private val callbackMode: Int, private val position: Int) : AlertDialogHelper.ForumLoginListener {

    override fun onForumStatusResult(succeed: Boolean, forumStatus: ForumStatus?, errorMessage: String?, callMethodName: String?, isLoginStatusUpdated: Boolean) {
        if (succeed) {
            val selectMode = callbackMode
            TKSelectForumToComposeTopicActivity.openForumOrSytaria(activity, forumStatus!!, selectMode, position)
        } else {
            // A null or empty message falls back to the network error string.
            val message = if (StringUtils.isEmpty(errorMessage)) activity.getString(R.string.network_error) else errorMessage
            ToastUtils.showToast(activity, message)
        }
    }
}
