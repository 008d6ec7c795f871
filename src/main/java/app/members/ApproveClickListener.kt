package app.members

import android.content.DialogInterface
import com.melvodex.base.model.UserBean

/** The approve dialog's "Approve" button: approves the account, then lists the pending accounts again. */
class ApproveClickListener(val fragment: MemberListFragment, val user: UserBean) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.memberRepository.approveUser(user.fuid) { response ->
            if (response.isSuccess) fragment.refresh()
        }
    }
}
