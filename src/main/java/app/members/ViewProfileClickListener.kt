/*
 * Opens the profile of the user the dialog was built for through MemberListFragment.openProfile,
 * whichever button index is passed.
 */
package app.members

import android.content.DialogInterface
import com.melvodex.base.model.UserBean

/** The approve dialog's "View profile" button. */
class ViewProfileClickListener(val fragment: MemberListFragment, val user: UserBean) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        MemberListFragment.openProfile(fragment, user)
    }
}
