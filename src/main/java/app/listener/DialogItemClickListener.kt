/*
 * Routes a dialog item click to one of four actions picked by kind, with target and payload cast
 * per kind: a geolocation delegate, an image picker choice, a disclosure acceptance, or hiding the
 * keyboard. Only the image picker action uses the click position, as a list index.
 */
package app.listener

import android.content.DialogInterface
import android.webkit.GeolocationPermissions
import android.widget.EditText
import app.thread.ThreadFragment
import app.util.ActivityUtils
import com.inmobi.media.ub_2
import com.syledor.tapatalkpro.dialog.DisclosureCallback
import com.syledor.tapatalkpro.dialog.ImagePickerDialog
import com.syledor.tapatalkpro.dialog.ProminentDisclosureDialog

class DialogItemClickListener(
    private val kind: Int,
    private val target: Any,
    private val payload: Any,
) : DialogInterface.OnClickListener {
    override fun onClick(paramDialogInterface: DialogInterface, position: Int) {
        when (kind) {
            0 -> ub_2.j.b(target as GeolocationPermissions.Callback, payload as String, paramDialogInterface, position)
            1 -> {
                // Position indexes this list directly, so its order must match the items shown in
                // the dialog; an unmatched action type or a null callback does nothing.
                val items = target as ArrayList<*>
                val imagePickerDialog = payload as ImagePickerDialog
                paramDialogInterface.dismiss()
                when ((items[position] as ImagePickerDialog.Item).actionType) {
                    ImagePickerDialog.ActionType.CAMERA -> imagePickerDialog.callback?.onCamera()
                    ImagePickerDialog.ActionType.GALLERY -> imagePickerDialog.callback?.onGallery()
                    ImagePickerDialog.ActionType.REMOVE -> imagePickerDialog.callback?.remove()
                    else -> {}
                }
            }
            2 -> {
                val dialog = target as ProminentDisclosureDialog
                val callback = payload as DisclosureCallback
                paramDialogInterface.dismiss()
                // The acceptance flag is saved before onAccept runs, so code in the callback
                // already finds it in per_prefs.
                dialog.activity.getSharedPreferences("per_prefs", 0).edit().putBoolean("accept_prominent_disclosure", true).apply()
                callback.onAccept()
            }
            else -> {
                val threadFragment = target as ThreadFragment
                val editText = payload as EditText
                // Unlike the other local actions, this one does not dismiss the dialog.
                ActivityUtils.hideKeyboard(threadFragment.hostActivity, editText)
            }
        }
    }
}
