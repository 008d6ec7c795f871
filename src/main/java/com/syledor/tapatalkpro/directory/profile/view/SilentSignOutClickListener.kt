package com.syledor.tapatalkpro.directory.profile.view

import android.content.DialogInterface
import signin.SignInHelper

/** Sign out in the dialog of an account the app made on its own: the account is forgotten unsaved. */
class SilentSignOutClickListener(val fragment: EntryProfileFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        SignInHelper.signOut(fragment.entryActivity)
        fragment.reloadProfile()
    }
}
