/*
 * Routes the follow list's row and avatar taps to the member's forum profile and its follow-button
 * taps to MemberRepository, reading the fragment's forumStatus and hostActivity afresh at each
 * tap.
 */
package app.follow

import android.view.View
import app.feed.FeedItemOpener
import app.sytaria.MemberRepository
import com.melvodex.base.model.UserBean

/** A row of a forum's follow list opens the member's profile; its follow button follows or unfollows. */
class FollowListClickListener(val fragment: FollowListFragment) : PeopleOnlineAdapter.OnUserActionListener {
    override fun onAvatarClick(user: UserBean, avatarImage: View, index: Int) = onItemClick(user)

    override fun onItemClick(user: UserBean) {
        // Without a forum status the tap does nothing.
        val status = fragment.forumStatus ?: return
        FeedItemOpener.openForumProfile(fragment.hostActivity!!, user.fuid.toString(), user.forumUsername,
            user.forumUserDisplayNameOrUserName, status.melvodexForum)
    }

    override fun onFollowClick(user: UserBean, isFollow: Boolean) {
        val status = fragment.forumStatus ?: return
        // The negation of isFollow is passed on, and both result handlers are empty, so neither
        // outcome shows here.
        MemberRepository(fragment.hostActivity, status).followUser(user.fuid, user.forumUsername, !isFollow)
            .subscribe({}, {})
    }
}
