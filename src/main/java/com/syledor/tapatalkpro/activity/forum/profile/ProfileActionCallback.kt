/*
 * Holds the ProfileFragment that the profile views act on and turns taps on info rows into
 * navigation. ProfileAdapter's info-row click handler casts its listener to this class and calls
 * one of the two methods by matching the row's name. Other listeners reach the fragment through
 * the public profile field. Both methods read state the fragment must already have loaded and do
 * nothing when it is missing.
 */
package com.syledor.tapatalkpro.activity.forum.profile

import android.content.Intent
import android.os.Bundle
import com.syledor.tapatalkpro.directory.follow.FollowListType
import com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity
import com.melvodex.base.model.ForumUser
import com.melvodex.base.model.MelvodexForum
import kotlin.jvm.internal.r_2

class ProfileActionCallback(@JvmField val profile: ProfileFragment) : ProfileAdapter.ProfileItemListener {

    // Click the following number in the profile
    fun openFollowingList() {
        val profileFragment = profile
        // Returns early until the user bean has loaded, so the list never opens without a count to
        // pass along.
        val userBean = profileFragment.userBean ?: return
        val activity = profileFragment.hostActivity
        val melvodexForum: MelvodexForum = profileFragment.forumStatus.melvodexForum
        val uid = r_2.s0(profileFragment.userId)
        val followingCount = userBean.followingCount
        val intent = Intent(activity, ForumFollowListActivity::class.java)
        intent.putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWING)
        intent.putExtra("melvodex_forum_id", melvodexForum.id)
        intent.putExtra("follow_list_uid", uid)
        intent.putExtra("follow_list_item_count", followingCount)
        // Request code 100 is shared with the follower list, so a result from either list comes
        // back with the same code.
        activity.startActivityForResult(intent, 100)
    }

    // Click the post list in the profile
    fun openPostList() {
        val profileFragment = profile
        val user: ForumUser? = profileFragment.user
        // A null user or a post count of 0 makes the tap a no-op, the same case in which the
        // header shows N/A for posts.
        if (user != null && user.postCount > 0) {
            val forumId = profileFragment.forumId
            val userId = profileFragment.userId
            val userName = profileFragment.displayName
            // The fragment gets its arguments before it is shown through the host, which is cast
            // to ProfilesActivity, so calling this from any other host throws ClassCastException.
            val postsFragment = ProfilePostsFragment()
            val bundle = Bundle()
            bundle.putInt("melvodex_forum_id", forumId)
            bundle.putSerializable("tag_string_userid", userId)
            bundle.putSerializable("tag_string_username", userName)
            postsFragment.arguments = bundle
            (profileFragment.hostActivity as ProfilesActivity).showFragment(postsFragment)
        }
    }
}
