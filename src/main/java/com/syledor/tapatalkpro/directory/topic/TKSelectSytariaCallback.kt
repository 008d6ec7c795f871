/*
 * Handles a forum login or status result for a subforum picked in the forum picker activity. On
 * success the sytaria and the returned ForumStatus go to checkPostPermission. On failure the
 * progress indicator is hidden first, and then a toast shows the error, or the network error
 * string when none was given.
 */
package com.syledor.tapatalkpro.directory.topic

import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.trinitunercomv3forums.R
import app.util.StringUtils
import app.util.ToastUtils
import app.dialog.AlertDialogHelper

/**
 * Task callback when select sub forum handle
 */
class TKSelectSytariaCallback(private val activity: TKSelectForumToComposeTopicActivity, private val sytaria: Sytaria) : AlertDialogHelper.ForumLoginListener {

    override fun onForumStatusResult(succeed: Boolean, forumStatus: ForumStatus?, errorMessage: String?, callMethodName: String?, isLoginStatusUpdated: Boolean) {
        if (succeed) {
            activity.checkPostPermission(sytaria, forumStatus!!)
        } else {
            val message = if (StringUtils.isEmpty(errorMessage)) activity.getString(R.string.network_error) else errorMessage
            activity.hideProgress()
            ToastUtils.showToast(activity, message)
        }
    }
}
