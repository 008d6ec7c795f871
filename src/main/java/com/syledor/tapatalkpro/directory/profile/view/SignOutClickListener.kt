package com.syledor.tapatalkpro.directory.profile.view

import android.content.DialogInterface
import signin.SignInHelper

/** Yes in the sign-out dialog: the app forgets the account and the Me tab shows the guest rows. */
class SignOutClickListener(val fragment: EntryProfileFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        SignInHelper.signOut(fragment.entryActivity)
        fragment.reloadProfile()
    }
}
