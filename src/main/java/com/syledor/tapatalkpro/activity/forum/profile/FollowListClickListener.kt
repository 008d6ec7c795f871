/*
 * Opens the forum follower list for the profile being shown when the follower area is tapped. It
 * reaches the ProfileFragment through the holder's item listener, which must be a
 * ProfileActionCallback. With no userBean loaded the tap does nothing. The intent carries the list
 * type, forum id, user id and follower count and starts with request code 100, the same code the
 * following-list path uses.
 */
package com.syledor.tapatalkpro.activity.forum.profile

import android.content.Intent
import android.view.View
import com.syledor.tapatalkpro.directory.follow.FollowListType
import com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity
import com.melvodex.base.model.MelvodexForum
import kotlin.jvm.internal.r_2

class FollowListClickListener constructor(val holder: ProfileViewHolder) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val profile = (holder.itemListener as ProfileActionCallback).profile
        val userBean = profile.userBean ?: return
        val activity = profile.hostActivity
        val melvodexForum: MelvodexForum = profile.forumStatus.melvodexForum
        val uid = r_2.s0(profile.userId)
        val followerCount = userBean.followerCount
        val intent = Intent(activity, ForumFollowListActivity::class.java)
        intent.putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWERS)
        intent.putExtra("melvodex_forum_id", melvodexForum.id)
        intent.putExtra("follow_list_uid", uid)
        intent.putExtra("follow_list_item_count", followerCount)
        activity.startActivityForResult(intent, 100)
    }
}
