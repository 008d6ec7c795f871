/*
 * Handles the result of the create-group request started from NewGroupSettingsActivity. When a
 * value arrives, it dismisses the progress dialog and sends a finish event. A thrown error or a
 * null response goes to onCreateGroupFailed, and an unsuccessful response shows its message in a
 * toast. On success it reads the new forum from the response data, marks it as owned with admin
 * SSO status, updates it in FollowManager and opens it. After that it pins the forum, refreshes
 * the forum sync and posts the list-update and end-of-creation events.
 */
package com.syledor.tapatalkpro.forum.createforum

import app.account2.FollowManager
import android.os.Bundle
import android.widget.Toast
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.cache.dao.TkForumDaoHelper
import com.melvodex.base.model.SsoStatus
import com.melvodex.base.network.engine.ApiResponse
import app.util.AppEvent2
import app.util.JsonFieldReader
import app.forum.order.AppUtils
import kotlin.jvm.internal.r_2
import app.thread.ForumIntentBuilder
import rx.Subscriber
import sync.ForumSyncManager

class CreateGroupSubscriber(@JvmField val owner: NewGroupSettingsActivity.CreateGroupAction) : Subscriber<Any?>() {

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        NewGroupSettingsActivity.onCreateGroupFailed(owner.activity)
    }

    override fun onNext(o: Any?) {
        // Any value that is not an ApiResponse makes this cast throw, so onNext fails before the
        // dialog is dismissed.
        val response = o as ApiResponse?
        val activity = owner.activity
        activity.progressDialog.dismiss()
        val tracker = MelvodexTracker.getInstance()
        val type = MelvodexTracker.TrackerType.ALL
        tracker.sendEvent("Create Group Finish")
        if (null == response) {
            NewGroupSettingsActivity.onCreateGroupFailed(activity)
        } else if (response.success) {
            val reader = JsonFieldReader(response.data)
            // The forum object is built by r_2.F from the "forum" field of the response data.
            val forum = r_2.F(reader.getObject("forum"))
            // The new forum gets admin SSO status, its creator as owner, and is followed locally
            // before it is opened.
            forum.ssoStatus = SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN
            forum.isOwner = true
            forum.setTtgStage(2)
            FollowManager.Holder.INSTANCE.updateForum(forum)

            val bundle = Bundle()
            // The boolean extra goes into the launch intent of the forum screen that is opened
            // next.
            bundle.putBoolean("join_to_craeted_forum", true)
            val builder = ForumIntentBuilder(activity.hostActivity, forum)
            builder.extras = bundle
            builder.launch()
            TkForumDaoHelper.pinForum(forum.id)
            ForumSyncManager.getInstance().refresh()
            AppUtils.postUpdateForumListEvent()
            AppUtils.postEvent(AppEvent2("com.syledor.tapatalkpro.activity|end_create_forum"))
        } else {
            Toast.makeText(activity.hostActivity, response.message, Toast.LENGTH_SHORT).show()
        }
    }
}
