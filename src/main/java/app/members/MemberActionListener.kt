package app.members

import com.melvodex.base.model.UserBean

/**
 * Row taps: a pending account asks to approve it, any other user opens the profile. The button,
 * shown on pending accounts, asks the same; elsewhere it follows or unfollows.
 */
class MemberActionListener(val fragment: MemberListFragment) : MemberListAdapter.ActionListener {

    override fun onItemClick(user: UserBean) {
        if (fragment.adapter?.displayMode == 1) {
            MemberListFragment.showApproveDialog(fragment, user)
        } else {
            MemberListFragment.openProfile(fragment, user)
        }
    }

    override fun onFollowClick(user: UserBean) {
        if (fragment.adapter?.displayMode == 1) {
            MemberListFragment.showApproveDialog(fragment, user)
        } else {
            MemberListFragment.followUser(fragment, user, !user.isFollowing)
        }
    }
}
