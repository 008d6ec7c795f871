package forum.home

import android.content.DialogInterface

/** Closes the dialog and changes nothing. */
class DismissCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
