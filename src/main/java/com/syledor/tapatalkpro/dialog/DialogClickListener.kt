package com.syledor.tapatalkpro.dialog

import android.content.DialogInterface
import app.options.ForumOptionsHandler
import com.melvodex.base.model.MelvodexForum

/**
 * The meaning of first and second depends on type. Type 0 expects a ProminentDisclosureDialog and
 * a ProminentDisclosureCallback; any other type expects a ForumOptionsHandler and a MelvodexForum.
 * Wrong types throw ClassCastException.
 */
class DialogClickListener(
    private val type: Int,
    private val first: Any?,
    private val second: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (type == 0) {
            val prominentDisclosureDialog = first as ProminentDisclosureDialog
            val disclosureCallback = second as ProminentDisclosureCallback

            dialog.dismiss()
            // The declined choice is stored before onDeclined runs, so the callback already sees
            // it.
            prominentDisclosureDialog.context.getSharedPreferences("per_prefs", 0)
                .edit().putBoolean("accept_prominent_disclosure", false).apply()
            disclosureCallback.onDeclined()
        } else {
            val handler = first as ForumOptionsHandler
            val forum = second as MelvodexForum
            // Positions 0 and 1 map to options 1 and 2; other positions do nothing.
            if (which == 0) {
                handler.onForumOptionSelected(forum, 1)
            } else if (which == 1) {
                handler.onForumOptionSelected(forum, 2)
            }
        }
    }
}
