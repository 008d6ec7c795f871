/*
 * On click, clears the activity's dialogShowing flag, passes the activity and key to r_2.n0, then
 * dismisses the dialog.
 */
package app.feed

import android.content.DialogInterface
import kotlin.jvm.internal.r_2
import app.ui.BaseActivity

class ConfirmDismissListener(
    val target: BaseActivity,
    val key: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        target.dialogShowing = false
        r_2.n0(target, key)
        dialog.dismiss()
    }
}
