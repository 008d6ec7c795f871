package com.syledor.tapatalkpro.directory.profile

import android.view.View
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileActionHandler

/** A plain text row of the Me tab: acts on the row it was bound at. */
class PlainTextClickListener(val adapter: ProfileAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        (adapter.listener as EntryProfileActionHandler).onEntryItemSelected(adapter.items[position])
    }
}
