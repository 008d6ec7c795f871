package com.syledor.tapatalkpro.directory.profile.view

import android.content.DialogInterface
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity

/** Save profile in the dialog of an account the app made on its own: the join flow makes it a real one. */
class SaveProfileClickListener(val fragment: EntryProfileFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ObJoinActivity.startJoinFlow(fragment.entryActivity, "data_from_entry_profile", null)
    }
}
