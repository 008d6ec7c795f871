package app.members

import com.melvodex.base.model.UserBean

/** Row taps: a pending account asks to approve it, any other user opens the profile; the button follows. */
class MemberActionListener(val fragment: MemberListFragment) : MemberListAdapter.ActionListener {

    override fun onItemClick(user: UserBean) {
        if (fragment.adapter?.displayMode == 1) {
            MemberListFragment.showApproveDialog(fragment, user)
        } else {
            MemberListFragment.openProfile(fragment, user)
        }
    }

    override fun onFollowClick(user: UserBean) {
        MemberListFragment.followUser(fragment, user, !user.isFollowing)
    }
}
