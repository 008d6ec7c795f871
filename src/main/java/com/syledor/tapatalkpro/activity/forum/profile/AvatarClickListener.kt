/*
 * Handles taps on the profile avatar, reaching the ProfileFragment through the holder's item
 * listener, which must be a ProfileActionCallback or the cast throws. On one's own profile while
 * logged in, a tap only starts an avatar pick, and only when the forum supports uploads; it never
 * opens a preview there. Otherwise it opens AvatarPreviewActivity with a zoom transition. It
 * prefers the user's icon URL over the fragment's avatar URL and does nothing when both are empty.
 */
package com.syledor.tapatalkpro.activity.forum.profile

import android.content.Intent
import android.view.View
import com.melvodex.trinitunercomv3forums.R
import util.NumberUtils
import app.util.StringUtils

class AvatarClickListener constructor(val holder: ProfileViewHolder) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val profile = (holder.itemListener as ProfileActionCallback).profile
        if (profile.forumStatus.isLogin) {
            val forumStatus = profile.forumStatus
            // User ids are compared as strings, ignoring case.
            if (forumStatus.userId.equals(profile.userId, true)) {
                if (forumStatus.isSupportUploadAvatar) {
                    profile.avatarUploader?.pickAvatar()
                }
                return
            }
        }
        val user = profile.user
        val iconUrl = when {
            user != null && !StringUtils.isEmpty(user.iconUrl) -> user.iconUrl
            !StringUtils.isEmpty(profile.avatarUrl) -> profile.avatarUrl
            else -> ""
        }
        if (!StringUtils.isEmpty(iconUrl)) {
            val context = profile.hostActivity
            val forumId = profile.forumStatus.id
            val userId = NumberUtils.parseInt(profile.userId)
            val intent = Intent(context, AvatarPreviewActivity::class.java)
            intent.putExtra("melvodex_forum_id", forumId)
            intent.putExtra("userId", userId)
            intent.putExtra("avatar_url", iconUrl)
            context.startActivity(intent)
            profile.hostActivity.overridePendingTransition(
                R.anim.zoomin,
                R.anim.zoomout
            )
        }
    }
}
