package com.syledor.tapatalkpro.directory.profile

import android.view.View
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity

/** The sign-up card of the Me tab without an account: starts the join flow. */
class SilentTidCardClickListener(val adapter: ProfileAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        ObJoinActivity.startJoinFlow(adapter.activity, "data_from_entry_profile", null)
    }
}
